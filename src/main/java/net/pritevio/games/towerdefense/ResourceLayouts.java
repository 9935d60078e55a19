/*
 * Named int constants in their own consecutive run, separate from ResourceIds; like those, they
 * are inlined into callers, so changing one requires recompiling the code that reads it.
 */
package net.pritevio.games.towerdefense;

public final class ResourceLayouts
{
    public static final int campaign_item = 2130903040;
    public static final int comment_item = 2130903041;
    /**
     * The apprate and betaintro names match the rating keys that GameMessageHandler passes to
     * RatingHelper.
     */
    public static final int ingame_popup_apprate = 2130903042;
    public static final int ingame_popup_betaintro = 2130903043;
    public static final int ingame_popup_paidintro = 2130903044;
    public static final int map = 2130903045;
    public static final int map_item = 2130903046;
    public static final int mapbrowser = 2130903047;
    public static final int mapbrowsermenu = 2130903048;
    public static final int mapbrowsermenu_item = 2130903049;
    public static final int profilecreation = 2130903050;
    public static final int rate_dialog = 2130903051;
    public static final int usercampaignbrowser = 2130903052;
    public static final int usermapbrowser = 2130903053;
}
