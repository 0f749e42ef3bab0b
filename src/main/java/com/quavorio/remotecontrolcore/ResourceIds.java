/*
 * Gives code in the core package the app's generated resource ids, sorted by resource kind into
 * nested classes, so that code names ResourceIds rather than the app's R directly. The fields hold
 * ids only: turning one into text, a color, a size, a view or an image still takes a Context,
 * Resources or a view. Every field names an R entry, so deleting or renaming a resource stops this
 * file compiling until the matching field changes too. The device status fragment, for example,
 * inflates LayoutResources.fragment_info and looks up IdResources.info_recycler_view through these
 * classes.
 */
package com.quavorio.remotecontrolcore;

import com.quavorio.remotecontrol.R;

/**
 * The app's resource ids under the names the core package uses; each field is the R value of the
 * same name.
 */
public final class ResourceIds {

    /**
     * Animation resource ids. They name animation files, not loaded animations, so a caller still
     * hands them to something such as AnimationUtils.loadAnimation or
     * Activity.overridePendingTransition.
     */
    public static final class AnimResources {
        public static final int activity_bottom_down = R.anim.activity_bottom_down;
        public static final int activity_bottom_up = R.anim.activity_bottom_up;
        public static final int activity_nothing_anim = R.anim.activity_nothing_anim;
    }

    /**
     * Holds an R.drawable id, the same kind of id that DrawableResources holds. The two classes
     * differ only in their group name, so a drawable can move from one to the other without its
     * value changing.
     */
    public static final class BackgroundResources {
        public static final int standby_button_selector = R.drawable.standby_button_selector;
    }

    /**
     * Color ids, not ARGB values: Resources.getColor or ContextCompat.getColor turns one into a
     * color. Passing the id straight to a method that expects a color int compiles and runs, but
     * draws a wrong color instead of failing.
     */
    public static final class ColorResources {
        public static final int colorBlack = R.color.colorBlack;
        public static final int colorDeepBlue = R.color.colorDeepBlue;
        public static final int colorDeepGray = R.color.colorDeepGray;
        public static final int colorGray = R.color.colorGray;
        public static final int colorLedGradientColorCenter = R.color.colorLedGradientColorCenter;
        public static final int colorLightGray = R.color.colorLightGray;
        public static final int colorPureWhite = R.color.colorPureWhite;
        public static final int colorRed = R.color.colorRed;
        public static final int colorTransparent = R.color.colorTransparent;
        public static final int colorWindowGradientDark = R.color.colorWindowGradientDark;
        public static final int colorWindowGradientLight = R.color.colorWindowGradientLight;
        public static final int rc_colorCyan = R.color.rc_colorCyan;
    }

    /**
     * Dimension ids. Resources.getDimension or getDimensionPixelSize resolves one to pixels, so
     * the same id can give different sizes on screens of different density.
     */
    public static final class DimenResources {
        public static final int normal_text_size = R.dimen.normal_text_size;
        public static final int popupwindow_right_arrow_offset = R.dimen.popupwindow_right_arrow_offset;
        public static final int under_layer_button_width = R.dimen.under_layer_button_width;
        public static final int volume_bottom_dialog_wheel_view_height = R.dimen.volume_bottom_dialog_wheel_view_height;
    }

    /**
     * Drawable ids, resolved with ContextCompat.getDrawable or set on a view by id; each one is
     * the R.drawable entry of the same name.
     */
    public static final class DrawableResources {
        public static final int button_normal = R.drawable.button_normal;
        public static final int button_selected = R.drawable.button_selected;
        public static final int knob = R.drawable.knob;
        public static final int navigation_tab = R.drawable.navigation_tab;
        public static final int settings_tab = R.drawable.settings_tab;
        public static final int transport_tab = R.drawable.transport_tab;
        public static final int up_arrow = R.drawable.up_arrow;
        public static final int volume_tab = R.drawable.volume_tab;
        public static final int zone2_tab = R.drawable.zone2_tab;
    }

    /**
     * View ids as declared in layout files. findViewById returns null when the inflated tree has
     * no view with the id, so an id here only works against the layouts that declare it.
     */
    public static final class IdResources {
        public static final int action_bottom_dialog_line = R.id.action_bottom_dialog_line;
        public static final int airable_music_service_action_item_text = R.id.airable_music_service_action_item_text;
        public static final int amp_fragment_container = R.id.amp_fragment_container;
        public static final int audio = R.id.audio;
        public static final int audio_con = R.id.audio_con;
        public static final int audio_layout = R.id.audio_layout;
        public static final int auto_shutdown_container = R.id.auto_shutdown_container;
        public static final int auto_shutdown_value = R.id.auto_shutdown_value;
        public static final int back_btn = R.id.back_btn;
        public static final int bottom_tab_bar = R.id.bottom_tab_bar;
        public static final int brightness_container = R.id.brightness_container;
        public static final int brightness_value = R.id.brightness_value;
        public static final int close = R.id.close;
        public static final int close_layout = R.id.close_layout;
        public static final int coax = R.id.coax;
        public static final int coax_btn = R.id.coax_btn;
        public static final int common_item_name = R.id.common_item_name;
        public static final int conn = R.id.conn;
        public static final int content_text_detail_tv = R.id.content_text_detail_tv;
        public static final int content_text_title_tv = R.id.content_text_title_tv;
        public static final int dac_filter_container = R.id.dac_filter_container;
        public static final int dac_filter_value = R.id.dac_filter_value;
        public static final int dialog_fragment_container = R.id.dialog_fragment_container;
        public static final int direct = R.id.direct;
        public static final int disc = R.id.disc;
        public static final int disc_btn = R.id.disc_btn;
        public static final int disp = R.id.disp;
        public static final int eject_remote_icon = R.id.eject_remote_icon;
        public static final int eq = R.id.eq;
        public static final int eq_layout = R.id.eq_layout;
        public static final int fragment_content_text_recycler_view = R.id.fragment_content_text_recycler_view;
        public static final int friendly_name_cancel = R.id.friendly_name_cancel;
        public static final int friendly_name_confirm = R.id.friendly_name_confirm;
        public static final int friendly_name_container = R.id.friendly_name_container;
        public static final int friendly_name_value = R.id.friendly_name_value;
        public static final int hdmi = R.id.hdmi;
        public static final int home = R.id.home;
        public static final int home_btn = R.id.home_btn;
        public static final int indicator = R.id.indicator;
        public static final int info = R.id.info;
        public static final int info_con = R.id.info_con;
        /**
         * AvrInfoFragment looks this id up in the view inflated from fragment_info and casts the
         * result to RecyclerView. That layout must therefore hold a RecyclerView with this id, or
         * the cast throws or setLayoutManager fails on null.
         */
        public static final int info_recycler_view = R.id.info_recycler_view;
        public static final int information = R.id.information;
        public static final int input_container = R.id.input_container;
        public static final int input_sample_rate_value = R.id.input_sample_rate_value;
        public static final int input_value = R.id.input_value;
        public static final int input_volume_container = R.id.input_volume_container;
        public static final int input_volume_value = R.id.input_volume_value;
        public static final int inputs_remote = R.id.inputs_remote;
        public static final int ip = R.id.ip;
        public static final int ip_address_value = R.id.ip_address_value;
        public static final int menu = R.id.menu;
        public static final int menu_btn = R.id.menu_btn;
        public static final int menu_layout = R.id.menu_layout;
        public static final int mode = R.id.mode;
        public static final int mute_remote = R.id.mute_remote;
        public static final int mute_remote_icon = R.id.mute_remote_icon;
        public static final int name = R.id.name;
        public static final int navigationView = R.id.navigationView;
        public static final int opt = R.id.opt;
        public static final int opt_btn = R.id.opt_btn;
        public static final int pause_remote_icon = R.id.pause_remote_icon;
        public static final int play_remote_icon = R.id.play_remote_icon;
        public static final int playback = R.id.playback;
        public static final int playback_con = R.id.playback_con;
        public static final int popup = R.id.popup;
        public static final int popup_btn = R.id.popup_btn;
        public static final int popup_layout = R.id.popup_layout;
        public static final int popup_left_triangle = R.id.popup_left_triangle;
        public static final int popup_right_triangle = R.id.popup_right_triangle;
        public static final int processor_mode_viewstub = R.id.processor_mode_viewstub;
        public static final int rc5_source_item_check_mark = R.id.rc5_source_item_check_mark;
        public static final int rc5_source_item_name = R.id.rc5_source_item_name;
        public static final int remote_control_dashbord_cancel = R.id.remote_control_dashbord_cancel;
        public static final int remote_control_dashbord_rc_view = R.id.remote_control_dashbord_rc_view;
        public static final int remote_layout = R.id.remote_layout;
        public static final int rename_dialog_rules = R.id.rename_dialog_rules;
        public static final int rename_edit_text = R.id.rename_edit_text;
        public static final int rnd = R.id.rnd;
        public static final int rpt = R.id.rpt;
        public static final int rtn = R.id.rtn;
        public static final int rtn_btn = R.id.rtn_btn;
        public static final int seek_back_remote_icon = R.id.seek_back_remote_icon;
        public static final int seek_fwd_remote_icon = R.id.seek_fwd_remote_icon;
        public static final int setting_info_fragment_container = R.id.setting_info_fragment_container;
        public static final int shuf = R.id.shuf;
        public static final int skip_bwd_remote_icon = R.id.skip_bwd_remote_icon;
        public static final int skip_fwd_remote_icon = R.id.skip_fwd_remote_icon;
        public static final int soft_ware_version_value = R.id.soft_ware_version_value;
        public static final int source_con = R.id.source_con;
        public static final int source_select_recycler_view = R.id.source_select_recycler_view;
        public static final int source_textview = R.id.source_textview;
        public static final int space = R.id.space;
        public static final int standby_layout_viewstub = R.id.standby_layout_viewstub;
        public static final int standby_remote = R.id.standby_remote;
        public static final int standby_remote_icon = R.id.standby_remote_icon;
        public static final int stat = R.id.stat;
        public static final int stop_remote_icon = R.id.stop_remote_icon;
        public static final int subt = R.id.subt;
        public static final int subwoofer = R.id.subwoofer;
        public static final int subwoofer_con = R.id.subwoofer_con;
        public static final int sync = R.id.sync;
        public static final int text_title = R.id.text_title;
        public static final int toolbar = R.id.toolbar;
        public static final int ui_alert_controller_bottom_container = R.id.ui_alert_controller_bottom_container;
        public static final int ui_alert_controller_recycler_view = R.id.ui_alert_controller_recycler_view;
        public static final int ui_alert_controller_subtitle_tv = R.id.ui_alert_controller_subtitle_tv;
        public static final int ui_alert_controller_title_tv = R.id.ui_alert_controller_title_tv;
        public static final int usb = R.id.usb;
        public static final int usb_btn = R.id.usb_btn;
        public static final int value = R.id.value;
        public static final int value_view = R.id.value_view;
        public static final int version_tv = R.id.version_tv;
        public static final int vol = R.id.vol;
        public static final int volume = R.id.volume;
        public static final int volume_view = R.id.volume_view;
        public static final int wheel_view_dialog_wheel_view = R.id.wheel_view_dialog_wheel_view;
        public static final int wheelview_dialog_cancel = R.id.wheelview_dialog_cancel;
        public static final int wheelview_dialog_done = R.id.wheelview_dialog_done;
        public static final int with_right_arrow_text_view = R.id.with_right_arrow_text_view;
        public static final int zone = R.id.zone;
        public static final int zone_2_radio_preset_container = R.id.zone_2_radio_preset_container;
        public static final int zone_2_radio_preset_fav_minus = R.id.zone_2_radio_preset_fav_minus;
        public static final int zone_2_radio_preset_fav_name = R.id.zone_2_radio_preset_fav_name;
        public static final int zone_2_radio_preset_fav_plus = R.id.zone_2_radio_preset_fav_plus;
        public static final int zone_2_source_name_container = R.id.zone_2_source_name_container;
    }

    /**
     * Layout ids, passed to LayoutInflater.inflate or setContentView to build a view tree from the
     * layout file of the same name.
     */
    public static final class LayoutResources {
        public static final int action_list_item_layout = R.layout.action_list_item_layout;
        public static final int activity_avr390_main = R.layout.activity_avr390_main;
        public static final int activity_avr390_pad_main = R.layout.activity_avr390_pad_main;
        public static final int activity_base = R.layout.activity_base;
        public static final int activity_cds27_pad_main = R.layout.activity_cds27_pad_main;
        public static final int activity_device_list = R.layout.activity_device_list;
        public static final int activity_sa1020_pad_main = R.layout.activity_sa1020_pad_main;
        public static final int connection_exception = R.layout.connection_exception;
        public static final int content_text_detail_item = R.layout.content_text_detail_item;
        public static final int content_text_title_item = R.layout.content_text_title_item;
        public static final int device_item = R.layout.device_item;
        public static final int fragment_amp = R.layout.fragment_amp;
        public static final int fragment_audio = R.layout.fragment_audio;
        public static final int fragment_base = R.layout.fragment_base;
        public static final int fragment_cds27_media = R.layout.fragment_cds27_media;
        public static final int fragment_cds27_navigation = R.layout.fragment_cds27_navigation;
        public static final int fragment_cds27_playback = R.layout.fragment_cds27_playback;
        public static final int fragment_cds50_navigation = R.layout.fragment_cds50_navigation;
        public static final int fragment_cds50_playback = R.layout.fragment_cds50_playback;
        public static final int fragment_content_text = R.layout.fragment_content_text;
        /**
         * AvrInfoFragment.onCreateView inflates this with attachToRoot set to false. The fragment
         * returns the inflated view itself, and the container adds it later.
         */
        public static final int fragment_info = R.layout.fragment_info;
        public static final int fragment_media = R.layout.fragment_media;
        public static final int fragment_navigation = R.layout.fragment_navigation;
        public static final int fragment_playback = R.layout.fragment_playback;
        public static final int fragment_sa1020_settings = R.layout.fragment_sa1020_settings;
        public static final int fragment_solo_movie_playback = R.layout.fragment_solo_movie_playback;
        public static final int fragment_solo_music_playback = R.layout.fragment_solo_music_playback;
        public static final int fragment_solo_navigation = R.layout.fragment_solo_navigation;
        public static final int fragment_solo_subwoofer = R.layout.fragment_solo_subwoofer;
        public static final int fragment_source = R.layout.fragment_source;
        public static final int fragment_subwoofer = R.layout.fragment_subwoofer;
        public static final int fragment_udp411_playback = R.layout.fragment_udp411_playback;
        public static final int fragment_volume = R.layout.fragment_volume;
        public static final int fragment_zone2 = R.layout.fragment_zone2;
        public static final int layout_count_dialog = R.layout.layout_count_dialog;
        public static final int layout_device_info_item = R.layout.layout_device_info_item;
        public static final int layout_device_selete_title = R.layout.layout_device_selete_title;
        public static final int layout_dialog_fragment_round_corner_gray_border_container = R.layout.layout_dialog_fragment_round_corner_gray_border_container;
        public static final int layout_fragment_popupwindow_remote = R.layout.layout_fragment_popupwindow_remote;
        public static final int layout_fragment_sa1020amp = R.layout.layout_fragment_sa1020amp;
        public static final int layout_friendly_name_dialog = R.layout.layout_friendly_name_dialog;
        public static final int layout_rc5_source_select_item = R.layout.layout_rc5_source_select_item;
        public static final int layout_text_view_with_right_arrow = R.layout.layout_text_view_with_right_arrow;
        public static final int layout_ui_alert_controller = R.layout.layout_ui_alert_controller;
        public static final int layout_wheelview_dialog = R.layout.layout_wheelview_dialog;
        public static final int search_device_item_layout = R.layout.search_device_item_layout;
    }

    /**
     * String ids. Context.getString resolves one to text for the current locale; the id on its own
     * is not the text.
     */
    public static final class StringResources {
        public static final int acknowledgements = R.string.acknowledgements;
        public static final int amp = R.string.amp;
        public static final int app_information = R.string.app_information;
        public static final int arcam_solo_movie = R.string.arcam_solo_movie;
        public static final int attempt_timed_out = R.string.attempt_timed_out;
        public static final int audio_return_channel = R.string.audio_return_channel;
        public static final int auto_shutdown_timer = R.string.auto_shutdown_timer;
        public static final int brightness = R.string.brightness;
        public static final int chapter = R.string.chapter;
        public static final int dac_filter = R.string.dac_filter;
        public static final int decoce_mode = R.string.decoce_mode;
        public static final int demo_mode = R.string.demo_mode;
        public static final int elapsed_time = R.string.elapsed_time;
        public static final int email_arcam_support = R.string.email_arcam_support;
        public static final int format = R.string.format;
        public static final int friendly_name_rules = R.string.friendly_name_rules;
        public static final int ip_address = R.string.ip_address;
        public static final int media = R.string.media;
        public static final int navigation = R.string.navigation;
        public static final int no_radio_presents = R.string.no_radio_presents;
        public static final int previously_available = R.string.previously_available;
        public static final int processor_mode_input = R.string.processor_mode_input;
        public static final int room_eq = R.string.room_eq;
        public static final int sample_rate = R.string.sample_rate;
        public static final int select_hdmi_out = R.string.select_hdmi_out;
        public static final int settings = R.string.settings;
        public static final int setup = R.string.setup;
        public static final int socket_closed = R.string.socket_closed;
        public static final int source = R.string.source;
        public static final int status = R.string.status;
        public static final int stereo_direct = R.string.stereo_direct;
        public static final int stopped = R.string.stopped;
        public static final int swipe_delete = R.string.swipe_delete;
        /**
         * LegalLinks.showPrivacyPolicy uses the same resource through R as its dialog title.
         * Editing the string changes both uses, since they share one resource.
         */
        public static final int the_harman_privacy_statement = R.string.the_harman_privacy_statement;
        /**
         * LegalLinks.showEula takes this same resource through R for its dialog title, so a change
         * to the string shows up there as well.
         */
        public static final int the_user_license_agreement = R.string.the_user_license_agreement;
        public static final int title = R.string.title;
        public static final int track = R.string.track;
        public static final int zone2 = R.string.zone2;
    }

    /**
     * Style ids. A style names a whole set of attributes and is applied as a unit, for example as
     * a theme or as a window animation style.
     */
    public static final class StyleResources {
        public static final int BottomDialogAnimation = R.style.BottomDialogAnimation;
        public static final int DialogAnimation = R.style.DialogAnimation;
        public static final int EULADialogStyle = R.style.EULADialogStyle;
        public static final int HarmanBottomDialogStyle = R.style.HarmanBottomDialogStyle;
    }

    /**
     * These follow the Android styleable pattern. Each int[] lists the attribute ids that a custom
     * view declares, and each int is an index into that array. The index reads one value from the
     * TypedArray that obtainStyledAttributes returns for the array.
     */
    public static final class StyleableResources {
        /**
         * The field refers to the same array object as R.styleable.HarmanImageView, not a copy, so
         * its elements are R's elements.
         */
        public static final int[] HarmanImageView = R.styleable.HarmanImageView;
        /**
         * Index of filter_color inside HarmanImageView. It only reads the right value from a
         * TypedArray obtained with that same array, not with HarmanSeekBar's.
         */
        public static final int HarmanImageView_filter_color = R.styleable.HarmanImageView_filter_color;
        public static final int HarmanImageView_pressed_color = R.styleable.HarmanImageView_pressed_color;
        /**
         * Like HarmanImageView above, this is the same array object as the R entry, and
         * HarmanSeekBar_data_type indexes into it.
         */
        public static final int[] HarmanSeekBar = R.styleable.HarmanSeekBar;
        /**
         * Index of data_type inside HarmanSeekBar, valid only with a TypedArray obtained from that
         * array.
         */
        public static final int HarmanSeekBar_data_type = R.styleable.HarmanSeekBar_data_type;
    }
}
