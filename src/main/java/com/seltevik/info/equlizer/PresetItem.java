package com.seltevik.info.equlizer;

/**
 * One row of the preset list: its name and whether it is the chosen preset.
 */
public class PresetItem {

    private String presetName;
    private boolean chosen = false;

    public PresetItem(String presetName) {
        this.presetName = presetName;
    }

    public String getPresetName() {
        return presetName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
