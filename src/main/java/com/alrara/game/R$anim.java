/*
 * Maps each animation resource name to a fixed integer ID, which code passes to the Android
 * resource system to load that animation. The class holds only constants, so there is no state and
 * no call order, and callers read the fields directly.
 */
package com.alrara.game;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it,
 * and a changed ID reaches those classes only after they are recompiled.
 */
public final class R$anim {
    /**
     * IDs rise by one in the order they are declared, starting here at 0x7f010000. No two fields
     * share a value, so each name selects exactly one animation.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int fenreria_pop_enter_from_bottom = 0x7f01000c;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000d;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01000e;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01000f;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010011;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010012;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010013;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010014;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010015;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010016;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010017;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010018;
    public static final int design_bottom_sheet_slide_in = 0x7f010019;
    public static final int design_bottom_sheet_slide_out = 0x7f01001a;
    public static final int design_snackbar_in = 0x7f01001b;
    public static final int design_snackbar_out = 0x7f01001c;
    public static final int fragment_fast_out_extra_slow_in = 0x7f01001d;
    public static final int mbridge_reward_activity_open = 0x7f01001e;
    public static final int mbridge_reward_activity_stay = 0x7f01001f;
    /**
     * The names are in alphabetical order, and the IDs keep the same step of one across prefixes:
     * quit_fullscreen is 0x7f010020, one past mbridge_reward_activity_stay at 0x7f01001f.
     */
    public static final int quit_fullscreen = 0x7f010020;
    public static final int start_fullscreen = 0x7f010021;
    public static final int tt_dislike_animation_dismiss = 0x7f010022;
    public static final int tt_dislike_animation_show = 0x7f010023;
    public static final int tt_fade_out = 0x7f010024;
    public static final int tt_loading_two_icon_scale = 0x7f010025;
    public static final int tt_text_animation_x_in = 0x7f010026;
    public static final int tt_text_animation_y_in = 0x7f010027;
    public static final int tt_text_animation_y_out = 0x7f010028;
    public static final int yandex_ads_internal_bottom_adtune_dialog_animation_in = 0x7f010029;
    /**
     * The last ID, 0x7f01002a, is 0x2a (42) past the first, which matches the 43 fields declared
     * from abc_fade_in down to here.
     */
    public static final int yandex_ads_internal_bottom_adtune_dialog_animation_out = 0x7f01002a;
}
