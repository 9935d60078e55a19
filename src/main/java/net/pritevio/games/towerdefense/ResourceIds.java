/*
 * Named int constants grouped in one final class, each a distinct value within one consecutive
 * run. They are compile-time constants, so Java inlines them into any code that reads them, and a
 * changed value takes effect only after those callers are recompiled.
 */
package net.pritevio.games.towerdefense;

public final class ResourceIds
{
    /**
     * Neighbouring names differ by exactly 1; for example, name is one below maps, so keeping the
     * run when inserting a name would mean renumbering the rest.
     */
    public static final int name = 2131165184;
    public static final int maps = 2131165185;
    public static final int rating = 2131165186;
    public static final int nick = 2131165187;
    public static final int comment = 2131165188;
    public static final int rating_title = 2131165189;
    public static final int apprate_description = 2131165190;
    public static final int dialog_confirmbtn = 2131165191;
    public static final int dialog_neitherbtn = 2131165192;
    public static final int dialog_cancelbtn = 2131165193;
    public static final int map = 2131165194;
    public static final int icon = 2131165195;
    public static final int description = 2131165196;
    public static final int rate = 2131165197;
    public static final int download = 2131165198;
    public static final int ratings = 2131165199;
    public static final int comments = 2131165200;
    public static final int title = 2131165201;
    public static final int list = 2131165202;
    public static final int linearLayout1 = 2131165203;
    public static final int textView1 = 2131165204;
    public static final int profileText = 2131165205;
    public static final int linearLayout2 = 2131165206;
    public static final int cancelBtn = 2131165207;
    public static final int okBtn = 2131165208;
    public static final int rating_lbl = 2131165209;
    public static final int comment_lbl = 2131165210;
    public static final int submit = 2131165211;
    public static final int cancel = 2131165212;
    public static final int campaign = 2131165213;
    public static final int search = 2131165214;
    public static final int username = 2131165215;
}
