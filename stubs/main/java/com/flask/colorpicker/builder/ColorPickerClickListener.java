// Stands in for the QuadFlask colour picker's ColorPickerClickListener: the dialog's OK button with the picked colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    /**
     * selectedColor is the colour picked on the wheel (the initial colour if none was tapped);
     * allColors holds every colour the wheel offered.
     */
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
