// Stands in for the QuadFlask colour picker's OnColorSelectedListener: told of each colour tapped on the wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
