/*
 * Shows a special topic from the Project passed in the intent under "project": its name, picture
 * and description, followed by the topic's related projects loaded in the background. The load
 * goes through AsyncTaskBg: doAsBgTask fills specialProjectList through initData, and
 * doAfterBgTask wraps that list in an adapter for SpecialProjectLayout when it is non-empty. Only
 * page 1 is requested, since page is never changed.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.adpt.SpecialProjectAdapter;
import com.wellalio.model.Project;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/***
 * 说明：专题详情界面
 */

public class SpecialDetailsActivity extends Activity implements AsyncTaskImp {
    private Button btnBack;
    private TextView name;
    private ImageView picture;
    private SpecialProjectLayout specialProjectLayout;
    private Project project;
    private SpecialProjectAdapter specialProjectAdapter;
    private TextView tv_special_content;
    /**
     * Page to request; page 1 replaces the list instead of appending to it.
     */
    private int page = 1;
    /**
     * Filled on the background thread and then handed to the adapter on the UI thread.
     */
    private List<Project> specialProjectList = new ArrayList<Project>();
    private final String LOADING_Special = "LOADING_Special";
    private String asyncType = "";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_special);
        // The intent must carry a Project under "project"; initViews reads it without a null
        // check.
        project = (Project) getIntent().getSerializableExtra("project");
        initViews();
        initializeSpecial();
    }

    private void initViews() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(btnBackListener);
        name = (TextView) findViewById(R.id.tv_name);
        name.setText(project.getProgramName().toString());
        picture = (ImageView) findViewById(R.id.img_pic);
        // For category id 172 the small-picture value is used as the image URL itself; for other
        // categories it is passed as a query parameter to a fixed image handler URL.
        if (project.getCategoryId() == 172)
            imageLoader.displayImage(project.getProgramSmallPic(), picture, options, animateFirstListener);
        else
            imageLoader.displayImage("http://img.eventhost.example/SYHandler.ashx?p=" + project.getProgramSmallPic(), picture, options, animateFirstListener);
        tv_special_content = (TextView) findViewById(R.id.tv_special_content);
        try {
            // The text is indented with two full-width spaces. Empty or "null" content shows the
            // placeholder, and null content throws inside toString, which the catch maps to the
            // same placeholder.
            String content = "　　" + (project.getProgramContent().toString() != null && !project.getProgramContent().toString().equals("") && !project.getProgramContent().toString().equals("null") ? project.getProgramContent().toString() : "暂无描述");
            tv_special_content.setText(content);
        } catch (Exception ex) {
            tv_special_content.setText("　　暂无描述");
        }
        specialProjectLayout = (SpecialProjectLayout) findViewById(R.id.specialProjectLayout);
    }

    private void initializeSpecial() {
        new AsyncTaskBg(this, this, "正在加载项目专题", true, false).execute(LOADING_Special);
    }

    public void initData(int subId, int page) {
        // Example: page 1 returning 3 projects leaves the list at those 3; a later page returning
        // 2 would make 5; an empty page leaves the list as it was.
        List<Project> specialProjectTempList = BackendControl.getSpecialProject(project.getProgramID(), page);
        if (specialProjectTempList.size() > 0) {
            if (page == 1)
                specialProjectList.clear();
            specialProjectList.addAll(specialProjectTempList);
        }
    }

    @Override
    public void doBeforeBgTask() {
    }

    @Override
    public Object doAsBgTask(String... params) {
        // Always returns true; doAfterBgTask ignores the result.
        asyncType = params[0];
        if (asyncType.equals(LOADING_Special)) {
            initData(project.getProgramID(), page);
        }
        return true;
    }

    @Override
    public void doAfterBgTask(Object result) {
        if (asyncType.equals(LOADING_Special)) {
            // With no related projects the layout is left without children.
            if (specialProjectList != null && specialProjectList.size() > 0) {
                specialProjectAdapter = new SpecialProjectAdapter(this, specialProjectList);
                specialProjectLayout.setAdapter(specialProjectAdapter);
            }
        }
    }

    /**
     * 说明：返回
     */
    private View.OnClickListener btnBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Closes with a slide-right animation.
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    };

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The URI list is static and synchronized, so it is shared by every instance and kept for the
     * life of the process. A URI fades in over 500 ms only on its first load; later loads set the
     * bitmap directly, and failed loads with a null bitmap are ignored.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                } else {
                    imageView.setImageBitmap(loadedImage);
                }
            }
        }
    }

}
