// Plain stand-in for the Places SDK search screen (not served): the user types a place name and, if known, its latitude and longitude.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * No search is made: the typed name is returned as it stands, and blank or unparsable coordinates
 * come back as 0; back gives RESULT_CANCELED.
 */
public class PlaceAutocompleteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(layout, "Place", InputType.TYPE_CLASS_TEXT);
        final EditText lat = field(layout, "Latitude", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        final EditText lng = field(layout, "Longitude", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        Button done = new Button(this);
        done.setText("Select");
        layout.addView(done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.getText().toString().trim().isEmpty()) {
                    name.setError("Enter a place");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("name", name.getText().toString().trim())
                        .putExtra("lat", number(lat)).putExtra("lng", number(lng)));
                finish();
            }
        });
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint, int type) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setInputType(type);
        e.setId(View.generateViewId());
        layout.addView(e);
        return e;
    }

    private static double number(EditText e) {
        try {
            return Double.parseDouble(e.getText().toString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
