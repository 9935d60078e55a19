// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.model;

/**
 * Its action flips the selected state (kept in a BooleanModel if one is given), then runs the
 * callbacks.
 */
public class ToggleButtonModel extends SimpleButtonModel {

    private final BooleanModel model;

    public ToggleButtonModel() {
        this(null);
    }

    public ToggleButtonModel(BooleanModel model) {
        this.model = model;
    }

    @Override
    public boolean isSelected() {
        return model != null ? model.getValue() : super.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        if (model != null)
            model.setValue(selected);
        else
            super.setSelected(selected);
    }

    @Override
    protected void buttonAction() {
        setSelected(!isSelected());
        super.buttonAction();
    }
}
