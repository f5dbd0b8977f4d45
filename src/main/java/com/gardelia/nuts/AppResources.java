/*
 * Holds int constants that name string resources; DateUtils passes StringRes2.yesterday to
 * Context.getString to fetch localized text. The class has no logic of its own. Every value is
 * fixed when it is compiled and must match the resource table packaged with the app.
 */
package com.gardelia.nuts;

/**
 * A final holder class with no members of its own; it only groups the nested constant class.
 */
public final class AppResources {

    /**
     * Each field is a static final int set from a literal, so the Java compiler copies its value
     * into every class that reads it. A changed value takes effect in a caller only after that
     * caller is recompiled as well.
     */
    public static final class StringRes2 {
        /**
         * A value here must equal the id in the packaged resource table; otherwise getString
         * returns some other text or throws Resources.NotFoundException.
         */
        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_home_description_format = 2131689473;
        public static final int abc_action_bar_home_subtitle_description_format = 2131689474;
        public static final int abc_action_bar_up_description = 2131689475;
        public static final int abc_action_menu_overflow_description = 2131689476;
        public static final int abc_action_mode_done = 2131689477;
        public static final int abc_activity_chooser_view_see_all = 2131689478;
        public static final int abc_activitychooserview_choose_application = 2131689479;
        public static final int abc_capital_off = 2131689480;
        public static final int abc_capital_on = 2131689481;
        public static final int abc_font_family_body_1_material = 2131689482;
        public static final int abc_font_family_body_2_material = 2131689483;
        public static final int abc_font_family_button_material = 2131689484;
        public static final int abc_font_family_caption_material = 2131689485;
        public static final int abc_font_family_display_1_material = 2131689486;
        public static final int abc_font_family_display_2_material = 2131689487;
        public static final int abc_font_family_display_3_material = 2131689488;
        public static final int abc_font_family_display_4_material = 2131689489;
        public static final int abc_font_family_headline_material = 2131689490;
        public static final int abc_font_family_menu_material = 2131689491;
        public static final int abc_font_family_subhead_material = 2131689492;
        public static final int abc_font_family_title_material = 2131689493;
        public static final int abc_search_hint = 2131689494;
        public static final int abc_searchview_description_clear = 2131689495;
        public static final int abc_searchview_description_query = 2131689496;
        public static final int abc_searchview_description_search = 2131689497;
        public static final int abc_searchview_description_submit = 2131689498;
        public static final int abc_searchview_description_voice = 2131689499;
        public static final int abc_shareactionprovider_share_with = 2131689500;
        public static final int abc_shareactionprovider_share_with_application = 2131689501;
        public static final int abc_toolbar_collapse_description = 2131689502;
        /**
         * The values are not contiguous: the abc_ run ends at 2131689502 and app_name jumps to
         * 2131689536, so no arithmetic over these ids should be assumed.
         */
        public static final int app_name = 2131689536;
        public static final int nuts_request_permission = 2131689866;
        public static final int search_menu_title = 2131690005;
        public static final int status_bar_notification_info_overflow = 2131690063;
        /**
         * Declared, but the shown DateUtils prints a clock time for today and reads only
         * yesterday.
         */
        public static final int today = 2131690091;
        public static final int yesterday = 2131690199;
    }
}
