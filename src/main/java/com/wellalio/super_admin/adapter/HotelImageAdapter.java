/*
 * Shows images in RecyclerView rows, loaded through Picasso from one of three sources: local
 * files, LondonImage records by their url, or strings. Each constructor fills one source and
 * leaves the other two as empty lists. Binding picks the first non-empty source in the order
 * files, LondonImage, strings. The item count is chosen by the type of the owning fragment, so for
 * a given screen the two have to point at the same list.
 */
package com.wellalio.super_admin.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.LondonImage;
import com.wellalio.customer.fragment.london_event.LondonEventDetailFragment;
import com.wellalio.super_admin.fragment.hotel.AddHotelImageFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class HotelImageAdapter extends RecyclerView.Adapter<HotelImageAdapter.CustomHolder> {
    private ArrayList<File> imageFiles = new ArrayList<>();
    private ArrayList<LondonImage> londonImages = new ArrayList<>();
    private BaseActivity context;
    private ArrayList<String> images = new ArrayList<>();
    private Fragment fragment;

    /**
     * Picasso loads each string as given.
     */
    public HotelImageAdapter(BaseActivity context,ArrayList<String> images, int i, Fragment fragment ) {
        this.context = context;
        this.images = images;
        this.fragment  = fragment;
    }

    public HotelImageAdapter(BaseActivity context,ArrayList<File> imageFiles,Fragment fragment ) {
        this.context = context;
        this.imageFiles = imageFiles;
        this.fragment  = fragment;
    }

    public HotelImageAdapter(ArrayList<LondonImage>londonImages,BaseActivity context,Fragment fragment ) {
        this.context = context;
        this.londonImages = londonImages;
        this.fragment  = fragment;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_view_layout, parent, false);
        return new CustomHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {

      // Any exception raised while picking or loading, such as an index past the end of the chosen
      // list, is printed and the row keeps its previous image.
      try {
          // A null entry is skipped, so a recycled row keeps the image from its last bind.
          if (imageFiles.size() > 0) {
              if (imageFiles.get(position)!=null) {
                  Picasso.with(context).load(imageFiles.get(position)).into(holder.imageFileIV);
              }
          } else if (londonImages.size() > 0 && londonImages.get(position)!=null) {
              Picasso.with(context).load(londonImages.get(position).url).into(holder.imageFileIV);
          } else if (images.size() > 0) {
              if (images.get(position)!=null) {
                  Picasso.with(context).load(images.get(position)).into(holder.imageFileIV);
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }

    }


    @Override
    public int getItemCount() {
        // In AddHotelImageFragment with 3 files and 5 strings, the count is 3 and binding also
        // picks the files, so the two match. For any fragment other than the two named here, only
        // strings are counted.
        if (fragment instanceof LondonEventDetailFragment) {
           return londonImages.size();
        } else if (fragment instanceof AddHotelImageFragment) {
            if (imageFiles.size()>0) {
                return imageFiles.size();
            } else {
                return images.size();
            }
        } else {
            return images.size();
        }
    }


    class CustomHolder extends RecyclerView.ViewHolder{
        ImageView imageFileIV;
        private CustomHolder(View v){
           super(v);
            imageFileIV = (ImageView)v.findViewById(R.id.imageFileIV);
        }

    }

}
