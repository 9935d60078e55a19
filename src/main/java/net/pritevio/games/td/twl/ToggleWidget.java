package net.pritevio.games.td.twl;

/**
 * Button model that fires its action when the state is switched on.
 */
public final class ToggleWidget extends net.pritevio.games.tda.ba {
    @Override
    public final void b(boolean paramBoolean) {
        if (paramBoolean != b()) {
            // bool is taken before a(2, paramBoolean) and j() run. Setting the current value again
            // does nothing.
            boolean bool = (paramBoolean) && (c()) && (e());
            a(2, paramBoolean);
            j();
            if (bool)
                i();
        }
    }
}
