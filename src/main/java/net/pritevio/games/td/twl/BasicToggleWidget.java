package net.pritevio.games.td.twl;

/**
 * Variant of ToggleWidget that fires its action when the state is switched on.
 */
public final class BasicToggleWidget extends net.pritevio.games.tda.bd {

    public BasicToggleWidget() {
    }

    public BasicToggleWidget(net.pritevio.games.tda.az paramButtonGroup) {
        super(paramButtonGroup);
    }

    @Override
    public final void b(boolean paramBoolean) {
        if (paramBoolean != b()) {
            // Unlike ToggleWidget, only e() is checked before i() runs. Repeating the current
            // value does nothing.
            boolean bool = (paramBoolean) && (e());
            a(2, paramBoolean);
            j();
            if (bool) i();
        }
    }
}
