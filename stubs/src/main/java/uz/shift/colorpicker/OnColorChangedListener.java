// Stand-in for LineColorPicker (uz.shift.colorpicker, not served by any reachable registry): told when the user picks a colour.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
