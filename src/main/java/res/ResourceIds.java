/*
 * Maps resource names to fixed int IDs as public static final fields for code elsewhere to read.
 * Most fields are compile-time constants, so the compiler copies their values into referencing
 * classes, and changing a number here does not reach classes compiled before the change. Three
 * fields, back, title and web_view, are blank finals set in the static initializer instead, so
 * reading them loads this class at run time and their values are fetched rather than copied.
 */
package res;

/**
 * Values rise in step with field names sorted by character code, where digits and uppercase
 * letters sort before the underscore and lowercase letters, with gaps between some neighbors.
 */
public final class ResourceIds {
  /**
   * Sits directly before the custom-action block: 2131296278 is followed by 2131296279.
   */
  public static final int accessibility_action_clickable_span = 2131296278;
  /**
   * The 32 custom-action IDs run without gaps from 2131296279 to 2131296310, ordered by name as
   * text, so suffix 10 follows 1 and comes before 2.
   */
  public static final int accessibility_custom_action_0 = 2131296279;
  public static final int accessibility_custom_action_1 = 2131296280;
  public static final int accessibility_custom_action_10 = 2131296281;
  public static final int accessibility_custom_action_11 = 2131296282;
  public static final int accessibility_custom_action_12 = 2131296283;
  public static final int accessibility_custom_action_13 = 2131296284;
  public static final int accessibility_custom_action_14 = 2131296285;
  public static final int accessibility_custom_action_15 = 2131296286;
  public static final int accessibility_custom_action_16 = 2131296287;
  public static final int accessibility_custom_action_17 = 2131296288;
  public static final int accessibility_custom_action_18 = 2131296289;
  public static final int accessibility_custom_action_19 = 2131296290;
  /**
   * At 2131296291 this follows suffix 19 at 2131296290, because "2" sorts after "19" character by
   * character.
   */
  public static final int accessibility_custom_action_2 = 2131296291;
  public static final int accessibility_custom_action_20 = 2131296292;
  public static final int accessibility_custom_action_21 = 2131296293;
  public static final int accessibility_custom_action_22 = 2131296294;
  public static final int accessibility_custom_action_23 = 2131296295;
  public static final int accessibility_custom_action_24 = 2131296296;
  public static final int accessibility_custom_action_25 = 2131296297;
  public static final int accessibility_custom_action_26 = 2131296298;
  public static final int accessibility_custom_action_27 = 2131296299;
  public static final int accessibility_custom_action_28 = 2131296300;
  public static final int accessibility_custom_action_29 = 2131296301;
  public static final int accessibility_custom_action_3 = 2131296302;
  public static final int accessibility_custom_action_30 = 2131296303;
  public static final int accessibility_custom_action_31 = 2131296304;
  public static final int accessibility_custom_action_4 = 2131296305;
  public static final int accessibility_custom_action_5 = 2131296306;
  public static final int accessibility_custom_action_6 = 2131296307;
  public static final int accessibility_custom_action_7 = 2131296308;
  public static final int accessibility_custom_action_8 = 2131296309;
  public static final int accessibility_custom_action_9 = 2131296310;
  /**
   * Jumps from 2131296310 to 2131296315, so the four numbers in between appear nowhere in this
   * table.
   */
  public static final int action_bar = 2131296315;
  public static final int action_bar_activity_content = 2131296316;
  public static final int action_bar_container = 2131296317;
  public static final int action_bar_root = 2131296318;
  public static final int action_bar_spinner = 2131296319;
  public static final int action_bar_subtitle = 2131296320;
  public static final int action_bar_title = 2131296321;
  public static final int action_container = 2131296324;
  public static final int action_context_bar = 2131296325;
  public static final int action_divider = 2131296327;
  public static final int action_image = 2131296329;
  public static final int action_menu_divider = 2131296330;
  public static final int action_menu_presenter = 2131296331;
  public static final int action_mode_bar = 2131296332;
  public static final int action_mode_bar_stub = 2131296333;
  public static final int action_mode_close_button = 2131296334;
  public static final int action_text = 2131296336;
  public static final int actions = 2131296338;
  public static final int activity_chooser_view_content = 2131296339;
  public static final int add = 2131296342;
  public static final int alertTitle = 2131296367;
  public static final int async = 2131296391;
  /**
   * Declared without a value, so Java requires exactly one assignment in the static block; it is
   * not a constant variable and cannot serve as a switch case label.
   */
  public static final int back;
  public static final int blocking = 2131296431;
  public static final int buttonPanel = 2131296536;
  public static final int checkbox = 2131296573;
  public static final int checked = 2131296574;
  public static final int chronometer = 2131296582;
  public static final int content = 2131296645;
  /**
   * A name that extends another sorts after it, so contentPanel gets 2131296646, one more than
   * content.
   */
  public static final int contentPanel = 2131296646;
  public static final int custom = 2131296675;
  public static final int customPanel = 2131296676;
  public static final int decor_content_parent = 2131296692;
  public static final int default_activity_button = 2131296693;
  public static final int dialog_button = 2131296711;
  public static final int edit_query = 2131296799;
  public static final int expand_activities_button = 2131296834;
  public static final int expanded_menu = 2131296835;
  public static final int forever = 2131296979;
  public static final int fragment_container_view_tag = 2131296986;
  public static final int group_divider = 2131297079;
  public static final int home = 2131297164;
  public static final int icon = 2131297180;
  public static final int icon_group = 2131297192;
  public static final int image = 2131297204;
  public static final int info = 2131297254;
  public static final int italic = 2131297272;
  public static final int line1 = 2131297439;
  public static final int line3 = 2131297441;
  /**
   * listMode at 2131297446 precedes list_item at 2131297467 because "M" sorts before "_".
   */
  public static final int listMode = 2131297446;
  public static final int list_item = 2131297467;
  public static final int message = 2131297576;
  public static final int multiply = 2131297628;
  public static final int none = 2131297648;
  public static final int normal = 2131297650;
  public static final int notification_background = 2131297667;
  public static final int notification_main_column = 2131297668;
  public static final int notification_main_column_container = 2131297669;
  public static final int off = 2131297680;
  public static final int on = 2131297687;
  public static final int parentPanel = 2131297746;
  public static final int progress_circular = 2131297841;
  public static final int progress_horizontal = 2131297844;
  public static final int radio = 2131297883;
  public static final int right_icon = 2131297935;
  public static final int right_side = 2131297939;
  public static final int screen = 2131297989;
  public static final int scrollIndicatorDown = 2131297992;
  public static final int scrollIndicatorUp = 2131297993;
  public static final int scrollView = 2131297994;
  public static final int search_badge = 2131298001;
  public static final int search_bar = 2131298002;
  public static final int search_button = 2131298003;
  public static final int search_close_btn = 2131298004;
  public static final int search_edit_frame = 2131298011;
  public static final int search_go_btn = 2131298016;
  public static final int search_mag_icon = 2131298024;
  public static final int search_plate = 2131298025;
  public static final int search_src_text = 2131298038;
  public static final int search_voice_btn = 2131298042;
  public static final int select_dialog_listview = 2131298060;
  public static final int shortcut = 2131298122;
  public static final int spacer = 2131298164;
  public static final int special_effects_controller_view_tag = 2131298167;
  public static final int split_action_bar = 2131298179;
  public static final int src_atop = 2131298184;
  public static final int src_in = 2131298186;
  public static final int src_over = 2131298188;
  public static final int submenuarrow = 2131298222;
  public static final int submit_area = 2131298223;
  public static final int tabMode = 2131298234;
  public static final int tag_accessibility_actions = 2131298296;
  public static final int tag_accessibility_clickable_spans = 2131298297;
  public static final int tag_accessibility_heading = 2131298298;
  public static final int tag_accessibility_pane_title = 2131298299;
  public static final int tag_on_apply_window_listener = 2131298310;
  public static final int tag_on_receive_content_listener = 2131298314;
  public static final int tag_on_receive_content_mime_types = 2131298315;
  public static final int tag_screen_reader_focusable = 2131298317;
  public static final int tag_state_description = 2131298319;
  public static final int tag_transition_group = 2131298320;
  public static final int tag_unhandled_key_event_manager = 2131298321;
  public static final int tag_unhandled_key_listeners = 2131298322;
  public static final int tag_window_insets_animation_callback = 2131298323;
  public static final int text = 2131298351;
  /**
   * text2 at 2131298352 precedes textSpacerNoButtons at 2131298355 because "2" sorts before "S".
   */
  public static final int text2 = 2131298352;
  public static final int textSpacerNoButtons = 2131298355;
  public static final int textSpacerNoTitle = 2131298356;
  public static final int time = 2131298437;
  /**
   * Blank final like back; its value 2131298445, given in the static block, still fits the
   * sequence just below titleDividerNoCustom at 2131298446.
   */
  public static final int title;
  public static final int titleDividerNoCustom = 2131298446;
  /**
   * Follows titleDividerNoCustom because "D" sorts before "_".
   */
  public static final int title_template = 2131298469;
  public static final int topPanel = 2131298483;
  /**
   * topbar follows topPanel at 2131298483 because "P" sorts before "b".
   */
  public static final int topbar = 2131298493;
  public static final int unchecked = 2131298569;
  public static final int uniform = 2131298571;
  public static final int up = 2131298587;
  public static final int view_tree_lifecycle_owner = 2131298641;
  public static final int view_tree_saved_state_registry_owner = 2131298642;
  public static final int view_tree_view_model_store_owner = 2131298643;
  public static final int visible_removing_fragment_view_tag = 2131298668;
  /**
   * Third blank final; 2131298679 from the static block falls between
   * visible_removing_fragment_view_tag and wrap_content.
   */
  public static final int web_view;
  /**
   * Last name in order and so the largest ID in the table.
   */
  public static final int wrap_content = 2131298712;

  static {
    // Each of these three assignments must stay; dropping one leaves a blank final unassigned and
    // the class fails to compile, while their order does not matter because no field reads
    // another.
    back = 2131296400;
    title = 2131298445;
    web_view = 2131298679;
  }
}
