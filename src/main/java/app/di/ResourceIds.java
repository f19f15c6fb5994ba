/*
 * Gathers Android view ids from the app's generated R.id class as public int constants for code
 * that imports this class. Most fields copy the R.id entry of matching name, and a few are
 * renamed. The class holds no logic or state.
 */
package app.di;

import com.ralravio.reader.R;

/**
 * Holds only static fields, each assigned once when the class initializes. If the R.id fields are
 * compile-time constants, Java inlines these values into each class that reads them, so those
 * classes must be recompiled whenever R changes.
 */
public final class ResourceIds {
  /**
   * resIdUpperA through resIdUpperZ copy R.id.upperA through R.id.upperZ one to one, in alphabet
   * order.
   */
  public static final int resIdUpperA = R.id.upperA;

  public static final int resIdUpperB = R.id.upperB;

  public static final int resIdUpperC = R.id.upperC;

  public static final int resIdUpperD = R.id.upperD;

  public static final int resIdUpperE = R.id.upperE;

  public static final int resIdUpperF = R.id.upperF;

  public static final int resIdUpperG = R.id.upperG;

  public static final int resIdUpperH = R.id.upperH;

  public static final int resIdUpperI = R.id.upperI;

  public static final int resIdUpperJ = R.id.upperJ;

  public static final int resIdUpperK = R.id.upperK;

  public static final int resIdUpperL = R.id.upperL;

  public static final int resIdUpperM = R.id.upperM;

  public static final int resIdUpperN = R.id.upperN;

  public static final int resIdUpperO = R.id.upperO;

  public static final int resIdUpperP = R.id.upperP;

  public static final int resIdUpperQ = R.id.upperQ;

  public static final int resIdUpperR = R.id.upperR;

  public static final int resIdUpperS = R.id.upperS;

  public static final int resIdUpperT = R.id.upperT;

  public static final int resIdUpperU = R.id.upperU;

  public static final int resIdUpperV = R.id.upperV;

  public static final int resIdUpperW = R.id.upperW;

  public static final int resIdUpperX = R.id.upperX;

  public static final int resIdUpperY = R.id.upperY;

  public static final int resIdUpperZ = R.id.upperZ;

  /**
   * resIdLowerA through resIdLowerZ copy R.id.lowerA through R.id.lowerZ one to one, in alphabet
   * order.
   */
  public static final int resIdLowerA = R.id.lowerA;

  public static final int resIdLowerB = R.id.lowerB;

  public static final int resIdLowerC = R.id.lowerC;

  public static final int resIdLowerD = R.id.lowerD;

  public static final int resIdLowerE = R.id.lowerE;

  public static final int resIdLowerF = R.id.lowerF;

  public static final int resIdLowerG = R.id.lowerG;

  public static final int resIdLowerH = R.id.lowerH;

  public static final int resIdLowerI = R.id.lowerI;

  public static final int resIdLowerJ = R.id.lowerJ;

  public static final int resIdLowerK = R.id.lowerK;

  public static final int resIdLowerL = R.id.lowerL;

  public static final int resIdLowerM = R.id.lowerM;

  public static final int resIdLowerN = R.id.lowerN;

  public static final int resIdLowerO = R.id.lowerO;

  public static final int resIdLowerP = R.id.lowerP;

  public static final int resIdLowerQ = R.id.lowerQ;

  public static final int resIdLowerR = R.id.lowerR;

  public static final int resIdLowerS = R.id.lowerS;

  public static final int resIdLowerT = R.id.lowerT;

  public static final int resIdLowerU = R.id.lowerU;

  public static final int resIdLowerV = R.id.lowerV;

  public static final int resIdLowerW = R.id.lowerW;

  public static final int resIdLowerX = R.id.lowerX;

  public static final int resIdLowerY = R.id.lowerY;

  public static final int resIdLowerZ = R.id.lowerZ;

  /**
   * From here on, upper-case letters carry digit suffixes. A through P each have both a 0 and a 1
   * field.
   */
  public static final int resIdUpperA0 = R.id.upperA0;

  public static final int resIdUpperA1 = R.id.upperA1;

  public static final int resIdUpperB0 = R.id.upperB0;

  public static final int resIdUpperB1 = R.id.upperB1;

  public static final int resIdUpperC0 = R.id.upperC0;

  public static final int resIdUpperC1 = R.id.upperC1;

  public static final int resIdUpperD0 = R.id.upperD0;

  public static final int resIdUpperD1 = R.id.upperD1;

  public static final int resIdUpperE0 = R.id.upperE0;

  public static final int resIdUpperE1 = R.id.upperE1;

  public static final int resIdUpperF0 = R.id.upperF0;

  public static final int resIdUpperF1 = R.id.upperF1;

  public static final int resIdUpperG0 = R.id.upperG0;

  public static final int resIdUpperG1 = R.id.upperG1;

  public static final int resIdUpperH0 = R.id.upperH0;

  public static final int resIdUpperH1 = R.id.upperH1;

  public static final int resIdUpperI0 = R.id.upperI0;

  public static final int resIdUpperI1 = R.id.upperI1;

  public static final int resIdUpperJ0 = R.id.upperJ0;

  public static final int resIdUpperJ1 = R.id.upperJ1;

  public static final int resIdUpperK0 = R.id.upperK0;

  public static final int resIdUpperK1 = R.id.upperK1;

  public static final int resIdUpperL0 = R.id.upperL0;

  public static final int resIdUpperL1 = R.id.upperL1;

  public static final int resIdUpperM0 = R.id.upperM0;

  public static final int resIdUpperM1 = R.id.upperM1;

  public static final int resIdUpperN0 = R.id.upperN0;

  public static final int resIdUpperN1 = R.id.upperN1;

  public static final int resIdUpperO0 = R.id.upperO0;

  public static final int resIdUpperO1 = R.id.upperO1;

  public static final int resIdUpperP0 = R.id.upperP0;

  public static final int resIdUpperP1 = R.id.upperP1;

  /**
   * From Q onward the upper-case series has only a 0 field, so there is no resIdUpperQ1 through
   * resIdUpperZ1.
   */
  public static final int resIdUpperQ0 = R.id.upperQ0;

  public static final int resIdUpperR0 = R.id.upperR0;

  public static final int resIdUpperS0 = R.id.upperS0;

  public static final int resIdUpperT0 = R.id.upperT0;

  public static final int resIdUpperU0 = R.id.upperU0;

  public static final int resIdUpperV0 = R.id.upperV0;

  public static final int resIdUpperW0 = R.id.upperW0;

  public static final int resIdUpperX0 = R.id.upperX0;

  public static final int resIdUpperY0 = R.id.upperY0;

  public static final int resIdUpperZ0 = R.id.upperZ0;

  /**
   * Unlike the upper-case series, the suffixed lower-case series has both a 0 and a 1 field for
   * every letter from A through Z.
   */
  public static final int resIdLowerA0 = R.id.lowerA0;

  public static final int resIdLowerA1 = R.id.lowerA1;

  public static final int resIdLowerB0 = R.id.lowerB0;

  public static final int resIdLowerB1 = R.id.lowerB1;

  public static final int resIdLowerC0 = R.id.lowerC0;

  public static final int resIdLowerC1 = R.id.lowerC1;

  public static final int resIdLowerD0 = R.id.lowerD0;

  public static final int resIdLowerD1 = R.id.lowerD1;

  public static final int resIdLowerE0 = R.id.lowerE0;

  public static final int resIdLowerE1 = R.id.lowerE1;

  public static final int resIdLowerF0 = R.id.lowerF0;

  public static final int resIdLowerF1 = R.id.lowerF1;

  public static final int resIdLowerG0 = R.id.lowerG0;

  public static final int resIdLowerG1 = R.id.lowerG1;

  public static final int resIdLowerH0 = R.id.lowerH0;

  public static final int resIdLowerH1 = R.id.lowerH1;

  public static final int resIdLowerI0 = R.id.lowerI0;

  public static final int resIdLowerI1 = R.id.lowerI1;

  public static final int resIdLowerJ0 = R.id.lowerJ0;

  public static final int resIdLowerJ1 = R.id.lowerJ1;

  public static final int resIdLowerK0 = R.id.lowerK0;

  public static final int resIdLowerK1 = R.id.lowerK1;

  public static final int resIdLowerL0 = R.id.lowerL0;

  public static final int resIdLowerL1 = R.id.lowerL1;

  public static final int resIdLowerM0 = R.id.lowerM0;

  public static final int resIdLowerM1 = R.id.lowerM1;

  public static final int resIdLowerN0 = R.id.lowerN0;

  public static final int resIdLowerN1 = R.id.lowerN1;

  public static final int resIdLowerO0 = R.id.lowerO0;

  public static final int resIdLowerO1 = R.id.lowerO1;

  public static final int resIdLowerP0 = R.id.lowerP0;

  public static final int resIdLowerP1 = R.id.lowerP1;

  public static final int resIdLowerQ0 = R.id.lowerQ0;

  public static final int resIdLowerQ1 = R.id.lowerQ1;

  public static final int resIdLowerR0 = R.id.lowerR0;

  public static final int resIdLowerR1 = R.id.lowerR1;

  public static final int resIdLowerS0 = R.id.lowerS0;

  public static final int resIdLowerS1 = R.id.lowerS1;

  public static final int resIdLowerT0 = R.id.lowerT0;

  public static final int resIdLowerT1 = R.id.lowerT1;

  public static final int resIdLowerU0 = R.id.lowerU0;

  public static final int resIdLowerU1 = R.id.lowerU1;

  public static final int resIdLowerV0 = R.id.lowerV0;

  public static final int resIdLowerV1 = R.id.lowerV1;

  public static final int resIdLowerW0 = R.id.lowerW0;

  public static final int resIdLowerW1 = R.id.lowerW1;

  public static final int resIdLowerX0 = R.id.lowerX0;

  public static final int resIdLowerX1 = R.id.lowerX1;

  public static final int resIdLowerY0 = R.id.lowerY0;

  public static final int resIdLowerY1 = R.id.lowerY1;

  public static final int resIdLowerZ0 = R.id.lowerZ0;

  public static final int resIdLowerZ1 = R.id.lowerZ1;

  /**
   * View ids the screens look up, each copying the R.id of the same name.
   */
  public static final int aboutBack = R.id.aboutBack;

  public static final int accordBack = R.id.accordBack;

  public static final int accordWebview = R.id.accordWebview;

  public static final int banben11 = R.id.banben11;

  /**
   * Six bg_ ids, one per colour name, from bg_black through bg_white.
   */
  public static final int bg_black = R.id.bg_black;

  public static final int bg_blue = R.id.bg_blue;

  public static final int bg_brown = R.id.bg_brown;

  public static final int bg_green = R.id.bg_green;

  public static final int bg_grey = R.id.bg_grey;

  public static final int bg_white = R.id.bg_white;

  public static final int bottomNavigation = R.id.bottomNavigation;

  public static final int cancel = R.id.cancel;

  public static final int clear = R.id.clear;

  public static final int clearHistoryButton = R.id.clearHistoryButton;

  public static final int edit = R.id.edit;

  public static final int editText = R.id.editText;

  public static final int editText_information = R.id.editText_information;

  public static final int his_clear = R.id.his_clear;

  public static final int historyBack = R.id.historyBack;

  public static final int historyLayout = R.id.historyLayout;

  public static final int historyList = R.id.historyList;

  public static final int homeSearchText = R.id.homeSearchText;

  /**
   * The field name differs from its source: it reads R.id.home_searchtext3, so a search for the
   * field name will not find the R entry.
   */
  public static final int homeSearchtext3 = R.id.home_searchtext3;

  public static final int imageView111 = R.id.imageView111;

  public static final int imageView5 = R.id.imageView5;

  public static final int iv_back = R.id.iv_back;

  public static final int messageBack = R.id.messageBack;

  public static final int passbookBack = R.id.passbookBack;

  public static final int privateBack = R.id.privateBack;

  public static final int privatePolicy = R.id.privatePolicy;

  public static final int privateWebview = R.id.privateWebview;

  /**
   * The read_setting_ ids run from here through read_setting_system, listed alphabetically rather
   * than grouped by kind.
   */
  public static final int read_setting_blackFont = R.id.read_setting_blackFont;

  public static final int read_setting_cover = R.id.read_setting_cover;

  public static final int read_setting_kai = R.id.read_setting_kai;

  public static final int read_setting_none = R.id.read_setting_none;

  /**
   * Four read_setting_rb_ ids follow, each matching a plain read_setting_ id of the same suffix:
   * cover, none, scroll and simulation.
   */
  public static final int read_setting_rb_cover = R.id.read_setting_rb_cover;

  public static final int read_setting_rb_none = R.id.read_setting_rb_none;

  public static final int read_setting_rb_scroll = R.id.read_setting_rb_scroll;

  public static final int read_setting_rb_simulation = R.id.read_setting_rb_simulation;

  public static final int read_setting_real = R.id.read_setting_real;

  public static final int read_setting_rg_page_mode = R.id.read_setting_rg_page_mode;

  public static final int read_setting_rv_bg = R.id.read_setting_rv_bg;

  /**
   * Two separate brightness ids, numbered 1 and 2.
   */
  public static final int read_setting_sb_brightness1 = R.id.read_setting_sb_brightness1;

  public static final int read_setting_sb_brightness2 = R.id.read_setting_sb_brightness2;

  public static final int read_setting_scroll = R.id.read_setting_scroll;

  public static final int read_setting_song = R.id.read_setting_song;

  public static final int read_setting_system = R.id.read_setting_system;

  public static final int rv_shelf = R.id.rv_shelf;

  public static final int searchButton = R.id.searchButton;

  public static final int search_history = R.id.search_history;

  public static final int select_all = R.id.select_all;

  public static final int select_book = R.id.select_book;

  public static final int shelf_bottom = R.id.shelf_bottom;

  public static final int shelf_cancel = R.id.shelf_cancel;

  public static final int shelf_delete = R.id.shelf_delete;

  public static final int shelf_edit = R.id.shelf_edit;

  public static final int size_Num = R.id.size_Num;

  public static final int size_minus = R.id.size_minus;

  public static final int size_plus = R.id.size_plus;

  public static final int submit = R.id.submit;

  public static final int switch_single = R.id.switch_single;

  public static final int switch_volume = R.id.switch_volume;

  public static final int text_num = R.id.text_num;

  public static final int textview111 = R.id.textview111;

  public static final int tvContent = R.id.tvContent;

  /**
   * tv_0, tv_1 and tv_2 are three numbered ids, kept apart from the tv_spac0 to tv_spac2 series
   * below.
   */
  public static final int tv_0 = R.id.tv_0;

  public static final int tv_1 = R.id.tv_1;

  public static final int tv_2 = R.id.tv_2;

  public static final int tv_kai = R.id.tv_kai;

  public static final int tv_simple = R.id.tv_simple;

  public static final int tv_size = R.id.tv_size;

  public static final int tv_size_default = R.id.tv_size_default;

  public static final int tv_size_minus = R.id.tv_size_minus;

  public static final int tv_size_plus = R.id.tv_size_plus;

  public static final int tv_song = R.id.tv_song;

  public static final int tv_spac0 = R.id.tv_spac0;

  public static final int tv_spac1 = R.id.tv_spac1;

  public static final int tv_spac2 = R.id.tv_spac2;

  public static final int tv_trans = R.id.tv_trans;

  public static final int userAccord = R.id.userAccord;

  /**
   * Renamed: the field is camel case while its source is R.id.web_back.
   */
  public static final int webBack = R.id.web_back;

  /**
   * Its source, R.id.home_text_close, shares no part of its name with the field, so look it up by
   * this source rather than by name.
   */
  public static final int webClose = R.id.home_text_close;

  public static final int webRoot = R.id.webRoot;

  public static final int webview = R.id.webview;
}
