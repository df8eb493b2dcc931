/*
 * Holds only String constants, each a relative path to a GIF icon, so callers look icons up by
 * constant name instead of by literal path. The paths fall under icons/core, icons/html and
 * icons/php, and the PHP ones are split further into function, class, variable, other, zend and
 * smarty folders. Interface fields are implicitly public, static and final, so every value is a
 * compile-time constant that may be inlined into the classes that use it, and those classes need
 * rebuilding after a path changes. Several names share one path, for instance ICON_HTML_INPUT and
 * ICON_HTML_INPUT_TEXT, so replacing that image file changes every alias.
 */
package net.dradabex.internal.core.util.image;

/**
 * KOEBIで使用しているイメージにアクセスするためのクラスです
 * @see IDradabexReferToSubstanceIconLoader
 */
public interface IDradabexImageLoader {

	/** ROOTのイメージパスです */
	String ICON_ROOT = "icons/core/ROOT.gif";

	/** Property の両方表示用のイメージパスです */
	String ICON_PROPERTY_BOTH      = "icons/core/PROPERTY_BOTH.gif";
	/** PropertyはEventのみ用のイメージパスです */
	String ICON_PROPERTY_EVENT      = "icons/core/PROPERTY_EVENT.gif";
	/** PropertyはCategoryのみ用のイメージパスです */
	String ICON_PROPERTY_CATEGORY   = "icons/core/PROPERTY_CATEGORY.gif";
	/** PropertyはBrowseのみ用のイメージパスです */
	String ICON_PROPERTY_BROWSE_FILE = "icons/core/PROPERTY_BROWSE_FILE.gif";
	/** PropertyはOpenのみ用のイメージパスです */
	String ICON_PROPERTY_OPEN_FILE   = "icons/core/PROPERTY_OPEN_FILE.gif";

	/** IDのフィルターアイコンパスです */
	String ICON_OUTLINE_FILTER_ID = "icons/core/PROPERTY_ID.gif";
	
	/** BIG SIZE の文字の付いて居るアイコンです */
	String ICON_DM_BIGSIZE = "icons/core/DM_BIGSIZE.gif";

	
	/** INFORMATION のイメージパスです */
	String ICON_INFORMATION = "icons/core/INFORMATION.gif";

	/** ERROR のイメージパスです */
	String ICON_ERROR = "icons/core/ERROR.gif";

	/** WARING のイメージパスです */
	String ICON_WARNING = "icons/core/WARNING.gif";

	/** DRADABEX のフィチャーイメージパスです */
	String ICON_DRADABEX_FEATURE = "icons/core/DRADABEX_RED_FEATURE.gif";

	/** PHP のファンクションです(ビルドイン) */
	String ICON_SYNTAX_PHP_BUILTIN_FUNCTION = "icons/php/function/PHP_FUNCTION_PUBLIC.gif";
	/** PHP のファンクションです(ユーザー) */
	String ICON_SYNTAX_PHP_USER_FUNCTION_P = "icons/php/function/PHP_FUNCTION_PUBLIC.gif";
	/** PHP のファンクションです(ユーザー) */
	String ICON_SYNTAX_PHP_USER_FUNCTION_D = "icons/php/function/PHP_FUNCTION_DEFAULT.gif";
	/** PHP のファンクションです(ユーザー) */
	String ICON_SYNTAX_PHP_USER_FUNCTION_PRO = "icons/php/function/PHP_FUNCTION_PROTECTED.gif";
	/** PHP のファンクションです(ユーザー) */
	String ICON_SYNTAX_PHP_USER_FUNCTION_PRI = "icons/php/function/PHP_FUNCTION_PRIVATE.gif";

	/** PHP のクラスです(ユーザー) */
	String ICON_SYNTAX_PHP_USER_CLASS_P = "icons/php/class/PHP_CLASS.gif";
	/** PHP のクラスです(ユーザー) */
	String ICON_SYNTAX_PHP_USER_CLASS_D = "icons/php/class/PHP_CLASS.gif";
	/** PHP のクラスです(ユーザー) */
	String ICON_SYNTAX_PHP_USER_CLASS_PRO = "icons/php/class/PHP_CLASS.gif";
	/** PHP のクラスです(ユーザー) */
	String ICON_SYNTAX_PHP_USER_CLASS_PRI = "icons/php/class/PHP_CLASS.gif";

	/** PHP のグローバル変数です(ユーザー) */
	String ICON_SYNTAX_PHP_USER_VARI_P = "icons/php/variable/PHP_VARIABLE_PUBLIC.gif";
	/** PHP のグローバル変数です(ユーザー) */
	String ICON_SYNTAX_PHP_USER_VARI_D = "icons/php/variable/PHP_VARIAVLE_DEFAULT.gif";
	/** PHP のグローバル変数です(ユーザー) */
	String ICON_SYNTAX_PHP_USER_VARI_PRO = "icons/php/variable/PHP_VARIABLE_PROTECTED.gif";
	/** PHP のグローバル変数です(ユーザー) */
	String ICON_SYNTAX_PHP_USER_VARI_PRI = "icons/php/variable/PHP_VARIABLE_PRIVATE.gif";

	/** PHP print や echo とかの構文用です */
	String ICON_SYNTAX_PHP_KEYWORD = "icons/php/PHP.gif";
	
	/** HTML のタグです(ビルドイン) */
	String ICON_SYNTAX_HTML_BUILTIN_TAG = "icons/html/ETC.gif";

	
	/** DRADABEX のアイコン(プロジェクト用)です */
	String ICON_DRADABEX_PROJECT = "icons/core/project.gif";
	/** DRADABEX のデコレート用です */
	String ICON_DECORATE_PROJECT = "icons/core/DECORATE_DRADABEX.gif";

	/** DRADABEX のウィザードです */
	String ICON_DRADABEX_WIZARD = "icons/core/DRADABEX_WIZARD.gif";

	/** アウト　ライン click()なんかの関数やイベントの親ノード用です */
	String ICON_OUTLINE_EXP = "icons/core/OUTLINE_EXP.gif";
	/** アウト　ライン click()なんかの関数やイベントの親ノード用です */
	String ICON_OUTLINE_COL = "icons/core/OUTLINE_COL.gif";

	/** 選択された アウト　ライン click()なんかの関数やイベントの親ノード用です */
	String ICON_OUTLINE_SEL_EXP = "icons/core/OUTLINE_SEL_EXP.gif";
	/** 選択された アウト　ライン click()なんかの関数やイベントの親ノード用です */
	String ICON_OUTLINE_SEL_COL = "icons/core/OUTLINE_SEL_COL.gif";



	/*****************************************************************************
	 *                           Substanceイメージ 静的 システム
	 ****************************************************************************/

	/** HTMLのイメージパスです */
	String ICON_HTML_FILE = "icons/html.gif";

	/** HTML見出しのイメージパスです */
	String ICON_HTML_CATEGORY = "icons/html/HTML.gif";
	/** HTML Aイメージパスです */
	String ICON_HTML_A = "icons/html/A.gif";
	/** HTML BODYイメージパスです */
	String ICON_HTML_BODY = "icons/html/BODY.gif";
	/** HTML FONTイメージパスです */
	String ICON_HTML_FONT = "icons/html/FONT.gif";
	/** HTML FORMイメージパスです */
	String ICON_HTML_FORM = "icons/html/FORM.gif";
	/** HTML ETCイメージパスです */
	String ICON_HTML_HTML = "icons/html/ETC.gif";
	/** HTML IMGイメージパスです */
	String ICON_HTML_IMG = "icons/html/IMG.gif";
	/** HTML INPUTイメージパスです */
	String ICON_HTML_INPUT = "icons/html/INPUT_TEXT.gif";
	/** HTML INPUT TEXTイメージパスです */
	String ICON_HTML_INPUT_TEXT = "icons/html/INPUT_TEXT.gif";
	/** HTML INPUT BUTTONイメージパスです */
	String ICON_HTML_INPUT_BUTTON = "icons/html/INPUT_BUTTON.gif";
	/** HTML INPUT CHECKイメージパスです */
	String ICON_HTML_INPUT_CHECK = "icons/html/INPUT_CHECK.gif";
	/** HTML INPUT HIDDENイメージパスです */
	String ICON_HTML_INPUT_HIDDEN = "icons/html/INPUT_HIDDEN.gif";
	/** HTML INPUT RADIOイメージパスです */
	String ICON_HTML_INPUT_RADIO = "icons/html/INPUT_RADIO.gif";
	/** HTML METAイメージパスです */
	String ICON_HTML_META = "icons/html/META.gif";
	/** HTML OPTIONイメージパスです */
	String ICON_HTML_OPTION = "icons/html/OPTION.gif";
	/** HTML SELECTイメージパスです */
	String ICON_HTML_SELECT = "icons/html/SELECT.gif";
	/** HTML TABLEイメージパスです */
	String ICON_HTML_TABLE = "icons/html/TABLE.gif";
	/** HTML TDイメージパスです */
	String ICON_HTML_TD = "icons/html/TD.gif";
	/** HTML TEXTAREAイメージパスです */
	String ICON_HTML_TEXTAREA = "icons/html/TEXTAREA.gif";
	/** HTML THイメージパスです */
	String ICON_HTML_TH = "icons/html/TH.gif";
	/** HTML TRイメージパスです */
	String ICON_HTML_TR = "icons/html/TR.gif";
	/** HTML その他イメージパスです */
	String ICON_HTML_OTHER = "icons/html/ETC.gif";

	/** HTML EVENT イメージパスです */
	String ICON_HTML_EVENT = "icons/html/EVENT.gif";
	/** HTML ID イメージパスです */
	String ICON_PROPERTY_ID = "icons/html/HTML.gif";
	/** DRADABEX のデコレート用イメージパスです */
	String ICON_DECORATE_DRADABEX = "icons/html/DRADABEX_DECORATE.gif";

	/** すべて表示のアイコンパスです */
	String ICON_OUTLINE_FILTER_SHOW_ALL = "icons/core/OUTLINE_FILTER_SHOW_ALL.gif";
	/** IDのみ表示のアイコンパスです */
	String ICON_OUTLINE_FILTER_ID_ONLY = "icons/core/OUTLINE_FILTER_ID_ONLY.gif";
	/** イベントのみ表示のアイコンパスです */
	String ICON_OUTLINE_FILTER_EVENT_ONLY = "icons/core/OUTLINE_FILTER_EVENT_ONLY.gif";
	
	/** レイアウト フルのアイコンパスです */
	String ICON_OUTLINE_LAYOUT_FULL_STRUCT = "icons/core/OUTLINE_LAYOUT_FULL_STRUCT.gif";
	/** レイアウト 一行のアイコンパスです */
	String ICON_OUTLINE_LAYOUT_ONE_STRUCT = "icons/core/OUTLINE_LAYOUT_ONE_STRUCT.gif";


	
	/*****************************************************************************
	 *                             Substanceイメージ PHP
	 ****************************************************************************/
	/** PHPのイメージパスです */
	String ICON_PHP_FILE = "icons/php.gif";

	/** PHP の見出しです */
	String ICON_PHP = "icons/php/PHP.gif";
	
	/** PHP の見出しです */
	String ICON_PHP_CATEGORY = "icons/php/PHP.gif";
	/** PHP のクラスです */
	String ICON_PHP_CLASS = "icons/php/class/PHP_CLASS.gif";
	/** PHP のクラスです(親クラス) */
	String ICON_PHP_SUPER_CLASS = "icons/php/class/PHP_SUPER_CLASS.gif";
	/** PHP のファンクションです(パブリック) */
	String ICON_PHP_FUNCTION_PUBLIC = "icons/php/function/PHP_FUNCTION_PUBLIC.gif";
	/** PHP のファンクションです(プライベート) */
	String ICON_PHP_FUNCTION_PRIVATE = "icons/php/function/PHP_FUNCTION_PRIVATE.gif";
	/** PHP のファンクションです(プロテクト) */
	String ICON_PHP_FUNCTION_PROTECTED = "icons/php/function/PHP_FUNCTION_PROTECTED.gif";
	/** PHP のファンクションです(デフォルト) */
	String ICON_PHP_FUNCTION_DEFAULT = "icons/php/function/PHP_FUNCTION_DEFAULT.gif";
	/** PHP のグローバル変数です(パブリック) */
	String ICON_PHP_VARIABLE_PUBLIC = "icons/php/variable/PHP_VARIABLE_PUBLIC.gif";
	/** PHP のグローバル変数です(プロテクト) */
	String ICON_PHP_VARIABLE_PROTECTED = "icons/php/variable/PHP_VARIABLE_PROTECTED.gif";
	/** PHP のグローバル変数です(プライベート) */
	String ICON_PHP_VARIABLE_PRIVATE = "icons/php/variable/PHP_VARIABLE_PRIVATE.gif";
	/** PHP のグローバル変数です(デフォルト) */
	String ICON_PHP_VARIABLE_DEFAULT = "icons/php/variable/PHP_VARIABLE_DEFAULT.gif";
	/** PHP のアブストラクトです */
	String ICON_PHP_OTHER_ABSTRACT = "icons/php/other/ABSTRACT.gif";
	/** PHP の ファイナルです */
	String ICON_PHP_OTHER_FINAL = "icons/php/other/FINAL.gif";
	/** PHP の static です */
	String ICON_PHP_OTHER_STATIC = "icons/php/other/STATIC.gif";
	/** PHP の global です */
	String ICON_PHP_OTHER_GLOBAL = "icons/php/other/GLOBAL.gif";
	/** PHP の const です */
	String ICON_PHP_OTHER_CONST = "icons/php/other/CONST.gif";
	/** PHP の Include です */
	String ICON_PHP_INCLUDE = "icons/php/INCLUDE.gif";
	
	
	/*****************************************************************************
	 *                              Zend Optimizer
	 ****************************************************************************/
	String ICON_ZEND_OPTIMIZER_FUNCTION = "icons/php/zend/optimizer/zend_optimizer.gif";

	/*****************************************************************************
	 *                              Zend Framework
	 ****************************************************************************/
	/** クラス */
	String ICON_ZEND_FRAMEWORK_CLASS = "icons/php/zend/framework/class.gif";
	/** クラス(アブストラクト) */
	String ICON_ZEND_FRAMEWORK_CLASS_ABSTRACT = "icons/php/zend/framework/class_abstract.gif";
	/** クラス(ファイナル) */
	String ICON_ZEND_FRAMEWORK_CLASS_FINAL = "icons/php/zend/framework/class_final.gif";
	/** インターフェース */
	String ICON_ZEND_FRAMEWORK_INTERFACE = "icons/php/zend/framework/interface.gif";
	/** コンスタント */
	String ICON_ZEND_FRAMEWORK_CONST = "icons/php/zend/framework/const.gif";
	/** 変数 */
	String ICON_ZEND_FRAMEWORK_VARIABLES_PUBLIC ="icons/php/zend/framework/variables_public.gif";
	/**
	 * Protected counterpart of ICON_ZEND_FRAMEWORK_VARIABLES_PUBLIC. Each Zend Framework member
	 * path is icons/php/zend/framework/ followed by the kind, an optional modifier and the
	 * visibility, so this one ends in variables_protected.gif.
	 */
	String ICON_ZEND_FRAMEWORK_VARIABLES_PROTECTED = "icons/php/zend/framework/variables_protected.gif";
	/**
	 * Default-visibility variable icon. The Zend Framework section defines public, protected and
	 * default variants of each member kind but no private one, unlike the ICON_PHP_VARIABLE_*
	 * group, which also has a private icon.
	 */
	String ICON_ZEND_FRAMEWORK_VARIABLES_DEFAULT ="icons/php/zend/framework/variables_default.gif";
	/** 変数(スタティック) */
	String ICON_ZEND_FRAMEWORK_VARIABLES_STATIC_PUBLIC = "icons/php/zend/framework/variables_static_public.gif";
	/**
	 * Static protected variable icon. The modifier sits between kind and visibility, so variables,
	 * static and protected together give variables_static_protected.gif.
	 */
	String ICON_ZEND_FRAMEWORK_VARIABLES_STATIC_PROTECTED = "icons/php/zend/framework/variables_static_protected.gif";
	/**
	 * Static default-visibility variable icon, completing the triple for static fields. Choosing
	 * one of the nine variable icons takes both the modifier (none, static or final) and the
	 * visibility.
	 */
	String ICON_ZEND_FRAMEWORK_VARIABLES_STATIC_DEFAULT = "icons/php/zend/framework/variables_static_default.gif";
	/** 変数(final) */
	String ICON_ZEND_FRAMEWORK_VARIABLES_FINAL_PUBLIC = "icons/php/zend/framework/variables_final_public.gif";
	/**
	 * Final protected variable icon, the file variables_final_protected.gif in the same folder as
	 * the other Zend Framework images.
	 */
	String ICON_ZEND_FRAMEWORK_VARIABLES_FINAL_PROTECTED = "icons/php/zend/framework/variables_final_protected.gif";
	/**
	 * Final default-visibility variable icon. The constant name ends in DEFAULRT while its file is
	 * variables_final_default.gif, so code must refer to the name exactly as spelled here.
	 */
	String ICON_ZEND_FRAMEWORK_VARIABLES_FINAL_DEFAULRT = "icons/php/zend/framework/variables_final_default.gif";
	/** メソッド */
	String ICON_ZEND_FRAMEWORK_METHOD_PUBLIC = "icons/php/zend/framework/method_public.gif";
	/**
	 * Protected method icon. Method constants follow the same pattern as variables, so METHOD with
	 * PROTECTED maps to method_protected.gif.
	 */
	String ICON_ZEND_FRAMEWORK_METHOD_PROTECTED = "icons/php/zend/framework/method_protected.gif";
	/**
	 * Default-visibility method icon, method_default.gif.
	 */
	String ICON_ZEND_FRAMEWORK_METHOD_DEFAULT = "icons/php/zend/framework/method_default.gif";
	/** メソッド(static) */
	String ICON_ZEND_FRAMEWORK_METHOD_STATIC_PUBLIC = "icons/php/zend/framework/method_static_public.gif";
	/**
	 * Static protected method icon. As a worked example of the scheme,
	 * ICON_ZEND_FRAMEWORK_METHOD_STATIC_PROTECTED keeps METHOD_STATIC_PROTECTED, which lowercased
	 * becomes method_static_protected.gif.
	 */
	String ICON_ZEND_FRAMEWORK_METHOD_STATIC_PROTECTED = "icons/php/zend/framework/method_static_protected.gif";
	/**
	 * Static default-visibility method icon, method_static_default.gif.
	 */
	String ICON_ZEND_FRAMEWORK_METHOD_STATIC_DEFAULT = "icons/php/zend/framework/method_static_default.gif";
	/** メソッド(final) */
	String ICON_ZEND_FRAMEWORK_METHOD_FINAL_PUBLIC = "icons/php/zend/framework/method_final_public.gif";
	/**
	 * Final protected method icon. Methods have four modifier groups (plain, static, final and
	 * abstract) against three for variables, giving twelve method paths against nine variable
	 * paths.
	 */
	String ICON_ZEND_FRAMEWORK_METHOD_FINAL_PROTECTED = "icons/php/zend/framework/method_final_protected.gif";
	/**
	 * Final default-visibility method icon. Like the final variable default constant, its name
	 * ends in DEFAULRT while its file ends in final_default.gif.
	 */
	String ICON_ZEND_FRAMEWORK_METHOD_FINAL_DEFAULRT = "icons/php/zend/framework/method_final_default.gif";
	/** メソッド(アブストラクト) */
	String ICON_ZEND_FRAMEWORK_METHOD_ABSTRACT_PUBLIC = "icons/php/zend/framework/method_abstract_public.gif";
	/**
	 * Abstract protected method icon. No abstract variant exists for variables, only for methods
	 * and, through ICON_ZEND_FRAMEWORK_CLASS_ABSTRACT, for classes.
	 */
	String ICON_ZEND_FRAMEWORK_METHOD_ABSTRACT_PROTECTED = "icons/php/zend/framework/method_abstract_protected.gif";
	/**
	 * Abstract default-visibility method icon, the last of the Zend Framework member paths. The
	 * Smarty constants that follow live in icons/php/smarty and have no visibility split.
	 */
	String ICON_ZEND_FRAMEWORK_METHOD_ABSTRACT_DEFAULRT = "icons/php/zend/framework/method_abstract_default.gif";

	/*****************************************************************************
	 *                              Smarty 定数設定です
	 ****************************************************************************/
	/** 定数 */
	String ICON_SMARTY_PHP_CONST = "icons/php/smarty/const.gif";	
	/** 変数 */
	String ICON_SMARTY_PHP_VARIABLE = "icons/php/smarty/variable.gif";	
	/** メソッド */
	String ICON_SMARTY_PHP_METHOD = "icons/php/smarty/method.gif";		
	
}
