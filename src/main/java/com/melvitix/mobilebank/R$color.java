package com.melvitix.mobilebank;

/**
 * Generated color IDs. These fields are compile-time constants, so referencing classes keep old
 * values until recompiled.
 */
public final class R$color {
    public static final int capture_text_cover_bg=2131230728;
    public static final int gesture_cancel_text_color=2131230729;
    public static final int possible_result_points=2131230722;
    public static final int result_view=2131230723;
    public static final int select_color=2131230720;
    public static final int transparent=2131230725;
    public static final int viewfinder_frame=2131230724;
    public static final int viewfinder_laser=2131230726;
    public static final int viewfinder_mask=2131230727;
    public static final int white=2131230721;
}
