/*
 * Holds the engine's module lists as fixed comma-separated strings of paths such as engine/core or
 * uiplugin/gridView/gridView, plus the engine version and build stamp, and hands each one out
 * through a static getter that returns the stored string unchanged. Nothing is computed or cached:
 * every value is set when the class is initialized, and no shown code assigns one again. The
 * mobile lists come in three shapes: four numbered groups that split the modules into parts, two
 * essential groups with a companion other-list holding the rest, and one combined mobile list. A
 * caller picks a list and splits it on commas to get the paths. Because the same path sits in
 * several lists, adding or moving a module means editing every list that should carry it.
 */
package renvanix;

/**
 * 플러그인 리스트들을 전달하는 객체
 */
public class RenvaNixObject {
	
	/**
	 * The desktop-style full list, kept as a single string with no spaces and no trailing comma,
	 * so splitting on commas yields exact paths: engine/CommonRuntime comes first and engine/big
	 * last. Entries run engine first, then the shared control layer, then each UI plugin, with
	 * controllers listed ahead of the widget that owns them, as in the gridView block ending in
	 * uiplugin/gridView/gridView. Unlike the mobile lists, it carries none of the chart,
	 * fusionchart, gauge, proworks, editor, dragLayer, multiupload, popup or scatterChart entries.
	 */
	private static String ALL_PLUGIN_LIST = "engine/CommonRuntime," + "engine/core," + "engine/exception," + "engine/logger," + "engine/xml," + "engine/collection," + "engine/RenvaNixDocument," + "engine/Parser," + "engine/Model," + "engine/Actions," + "engine/ModelUtil," + "engine/DataCollection," + "engine/Events," + "engine/form," + "engine/net," + "engine/session," + "engine/util," + "engine/date," + "engine/text," + "engine/layer," + "engine/cookie," + "engine/domIterator," + "engine/effect," + "engine/thread," + "engine/event," + "engine/skin," + "engine/language," + "engine/geometry," + "engine/shape," + "engine/configManager," + "engine/cssStyleSheet," + "uiplugin/control/eventControl," + "engine/dragdrop," + "engine/formatter," + "engine/style," + "engine/validator," + "engine/wUnit," + "engine/json," + "engine/jquerySupport," + "uiplugin/control/css," + "uiplugin/control/IAction," + "uiplugin/control/IVisible," + "uiplugin/control/widget," + "uiplugin/control/control," + "uiplugin/control/cssManager," + "uiplugin/control/cssCustomizer," + "uiplugin/control/htmlControl," + "uiplugin/control/xfControl," + "uiplugin/control/modelControl," + "uiplugin/control/controlManager," + "uiplugin/control/controlFactory," + "uiplugin/control/executeHelper," + "uiplugin/control/controlIterator," + "uiplugin/balloonTip/balloonTip," + "engine/localStorage," + "engine/api," + "engine/initializer," + "uiplugin/control/historyManager," + "uiplugin/control/itemsetControl," + "uiplugin/dataList/dataController," + "uiplugin/dataList/statusController," + "uiplugin/dataList/dataListCellController," + "uiplugin/dataList/dataListApiController," + "uiplugin/dataList/filterController," + "uiplugin/dataList/dataList," + "uiplugin/dataMap/dataMapApiController," + "uiplugin/dataMap/dataMap," + "uiplugin/linkedDataList/linkedFilterController," + "uiplugin/linkedDataList/linkedDataListApiController," + "uiplugin/linkedDataList/linkedDataList," + "uiplugin/body/body," + "uiplugin/group/group," + "uiplugin/floatingLayer/floatingLayer," + "uiplugin/helper/dateHelper," + "uiplugin/input/basicInput," + "uiplugin/input/input," + "uiplugin/layer/layer," + "uiplugin/trigger/trigger," + "uiplugin/submit/submit," + "uiplugin/output/output," + "uiplugin/anchor/anchor," + "uiplugin/image/image," + "uiplugin/iframe/iframe," + "uiplugin/radio/radio," + "uiplugin/checkbox/checkbox," + "uiplugin/template/template," + "uiplugin/textarea/textarea," + "uiplugin/textbox/textbox," + "uiplugin/pageList/pageList," + "uiplugin/repeat/repeat," + "uiplugin/upload/upload," + "uiplugin/graphicUtil/svgToolkit," + "uiplugin/graphicUtil/vmlToolkit," + "uiplugin/graphicUtil/graphicUtil," + "uiplugin/rectangle/rectangle," + "uiplugin/roundRectangle/roundRectangle," + "uiplugin/table/itemTable," + "uiplugin/selectbox/selectbox," + "uiplugin/multiselect/multiselect," + "uiplugin/checkcombobox/checkcombobox," + "uiplugin/autoComplete/autoComplete," + "uiplugin/list/list," + "uiplugin/calendar/calendar," + "uiplugin/inputCalendar/inputCalendar," + "uiplugin/Switch/Switch," + "uiplugin/tabContainer/tabContainer," + "uiplugin/helper/korHelper," + "uiplugin/slideHide/slideHide," + "uiplugin/taskManager/taskManager," + "uiplugin/html/tag," + "uiplugin/xhtml/xhtml," + "uiplugin/xsl/xsl," + "uiplugin/treeview/tree," +
	"uiplugin/treeview/treeview," + "uiplugin/menu/menu," + "uiplugin/wframe/wframe," + "uiplugin/wframe/wframeDocument," + "uiplugin/wframe/wframeParser," + "uiplugin/window/window," + "uiplugin/windowContainer/windowContainer," + "uiplugin/gridView/layoutController," + "uiplugin/gridView/drawInitializer," + "uiplugin/gridView/eventController," + "uiplugin/gridView/keyEventController," + "uiplugin/gridView/mainDrawController," + "uiplugin/gridView/drawController," + "uiplugin/gridView/cellController," + "uiplugin/gridView/headerController," + "uiplugin/gridView/focusController," + "uiplugin/gridView/subtotalDataController," + "uiplugin/gridView/footerController," + "uiplugin/gridView/gridViewApiController," + "uiplugin/gridView/styleController," + "uiplugin/gridView/dataFilter," + "uiplugin/gridView/drilldown," + "uiplugin/gridView/notifyController," + "uiplugin/gridView/mappingController," + "uiplugin/gridView/linkedMappingController," + "uiplugin/gridView/gridView," + "uiplugin/grid/grid," + "uiplugin/generator/generator," + "uiplugin/scrollView/scrollView," + "uiplugin/article/article," + "uiplugin/aside/aside," + "uiplugin/audio/audio," + "uiplugin/canvas/canvas," + "uiplugin/footer/footer," + "uiplugin/header/header," + "uiplugin/nav/nav," + "uiplugin/section/section," + "uiplugin/video/video," + "uiplugin/pageInherit/pageInherit," + "uiplugin/layout/layout," + "uiplugin/table/tableLayout," + "uiplugin/span/span," + "uiplugin/spinner/spinner," + "uiplugin/spinPicker/spinPicker," + "uiplugin/datePicker/datePicker," + "uiplugin/slider/slider," + "uiplugin/tabControl/tabControl," + "uiplugin/searchbox/searchbox," + "uiplugin/fliptoggle/fliptoggle," + "uiplugin/pageControl/pageControl," + "uiplugin/panelContainer/panelContainer," + "engine/big";
	
	/**
	 * First of four mobile groups: the same leading entries as ALL_PLUGIN_LIST in the same order,
	 * from engine/CommonRuntime through engine/initializer. It then adds engine/big, which
	 * ALL_PLUGIN_LIST places last, so this group already includes it and the later numbered groups
	 * leave it out.
	 */
	private static String MOBILE_PLUGIN_LIST_1 = "engine/CommonRuntime," +
	"engine/core," +
	"engine/exception," +
	"engine/logger," +
	"engine/xml," +
	"engine/collection," +
	"engine/RenvaNixDocument," +
	"engine/Parser," +
	"engine/Model," +
	"engine/Actions," +
	"engine/ModelUtil," +
	"engine/DataCollection," +
	"engine/Events," +
	"engine/form," +
	"engine/net," +
	"engine/session," +
	"engine/util," +
	"engine/date," +
	"engine/text," +
	"engine/layer," +
	"engine/cookie," +
	"engine/domIterator," +
	"engine/effect," +
	"engine/thread," +
	"engine/event," +
	"engine/skin," +
	"engine/language," +
	"engine/geometry," +
	"engine/shape," +
	"engine/configManager," +
	"engine/cssStyleSheet," +
	"uiplugin/control/eventControl," +
	"engine/dragdrop," +
	"engine/formatter," +
	"engine/style," +
	"engine/validator," +
	"engine/wUnit," +
	"engine/json," +
	"engine/jquerySupport," +
	"uiplugin/control/css," +
	"uiplugin/control/IAction," +
	"uiplugin/control/IVisible," +
	"uiplugin/control/widget," +
	"uiplugin/control/control," +
	"uiplugin/control/cssManager," +
	"uiplugin/control/cssCustomizer," +
	"uiplugin/control/htmlControl," +
	"uiplugin/control/xfControl," +
	"uiplugin/control/modelControl," +
	"uiplugin/control/controlManager," +
	"uiplugin/control/controlFactory," +
	"uiplugin/control/executeHelper," +
	"uiplugin/control/controlIterator," +
	"uiplugin/balloonTip/balloonTip," +
	"engine/localStorage," +
	"engine/api," +
	"engine/initializer," +
	"engine/big";
	
	/**
	 * Second mobile group, starting where the first stops. It covers the data-list and data-map
	 * controllers, the basic form widgets, the wframe trio and the mobile pickers. Several entries
	 * that sit in this stretch of ALL_PLUGIN_LIST, such as floatingLayer, submit and upload, are
	 * moved to the third or fourth group instead.
	 */
	private static String MOBILE_PLUGIN_LIST_2 = "uiplugin/control/historyManager," +
	"uiplugin/control/itemsetControl," +
	"uiplugin/dataList/dataController," +
	"uiplugin/dataList/statusController," +
	"uiplugin/dataList/dataListCellController," +
	"uiplugin/dataList/dataListApiController," +
	"uiplugin/dataList/filterController," +
	"uiplugin/dataList/dataList," +
	"uiplugin/dataMap/dataMapApiController," +
	"uiplugin/dataMap/dataMap," +
	"uiplugin/linkedDataList/linkedFilterController," +
	"uiplugin/linkedDataList/linkedDataListApiController," +
	"uiplugin/linkedDataList/linkedDataList," +
	"uiplugin/body/body," +
	"uiplugin/group/group," +
	"uiplugin/helper/dateHelper," +
	"uiplugin/input/basicInput," +
	"uiplugin/input/input," +
	"uiplugin/layer/layer," +
	"uiplugin/trigger/trigger," +
	"uiplugin/output/output," +
	"uiplugin/anchor/anchor," +
	"uiplugin/image/image," +
	"uiplugin/iframe/iframe," +
	"uiplugin/radio/radio," +
	"uiplugin/checkbox/checkbox," +
	"uiplugin/template/template," +
	"uiplugin/textarea/textarea," +
	"uiplugin/textbox/textbox," +
	"uiplugin/pageList/pageList," +
	"uiplugin/repeat/repeat," +
	"uiplugin/table/itemTable," +
	"uiplugin/selectbox/selectbox," +
	"uiplugin/multiselect/multiselect," +
	"uiplugin/checkcombobox/checkcombobox," +
	"uiplugin/calendar/calendar," +
	"uiplugin/inputCalendar/inputCalendar," +
	"uiplugin/Switch/Switch," +
	"uiplugin/helper/korHelper," +
	"uiplugin/html/tag," +
	"uiplugin/xhtml/xhtml," +
	"uiplugin/wframe/wframe," +
	"uiplugin/wframe/wframeDocument," +
	"uiplugin/wframe/wframeParser," +
	"uiplugin/generator/generator," + 
	"uiplugin/scrollView/scrollView," +
	"uiplugin/spinner/spinner," +
	"uiplugin/spinPicker/spinPicker," +
	"uiplugin/datePicker/datePicker," +
	"uiplugin/slider/slider," + 
	"uiplugin/searchbox/searchbox," +
	"uiplugin/fliptoggle/fliptoggle," +
	"uiplugin/pageControl/pageControl";
	
	/**
	 * Third mobile group: floating layer, SVG graphics and shapes, tree view, the full gridView
	 * controller set, the page-structure tags and tabControl. It also holds chart, fusionchart and
	 * gauge entries that appear in no desktop list, so a module added here for mobile is not
	 * picked up by ALL_PLUGIN_LIST.
	 */
	private static String MOBILE_PLUGIN_LIST_3 = "uiplugin/floatingLayer/floatingLayer," +
	"uiplugin/graphicUtil/svgToolkit," +
	"uiplugin/graphicUtil/graphicUtil," +
	"uiplugin/rectangle/rectangle," +
	"uiplugin/roundRectangle/roundRectangle," +
	"uiplugin/autoComplete/autoComplete," +
	"uiplugin/list/list," +
	"uiplugin/treeview/tree," +
	"uiplugin/treeview/treeview," +
	"uiplugin/gridView/layoutController," +
	"uiplugin/gridView/drawInitializer," +
	"uiplugin/gridView/eventController," +
	"uiplugin/gridView/keyEventController," +
	"uiplugin/gridView/mainDrawController," +
	"uiplugin/gridView/drawController," +
	"uiplugin/gridView/cellController," +
	"uiplugin/gridView/headerController," +
	"uiplugin/gridView/focusController," +
	"uiplugin/gridView/subtotalDataController," +
	"uiplugin/gridView/footerController," +
	"uiplugin/gridView/gridViewApiController," +
	"uiplugin/gridView/styleController," +
	"uiplugin/gridView/dataFilter," +
	"uiplugin/gridView/drilldown," +
	"uiplugin/gridView/notifyController," +
	"uiplugin/gridView/mappingController," +
	"uiplugin/gridView/linkedMappingController," +
	"uiplugin/gridView/gridView," +
	"uiplugin/grid/grid," +
	"uiplugin/fusionchart/fusionchart," +
	"uiplugin/article/article," +
	"uiplugin/aside/aside," +
	"uiplugin/audio/audio," +
	"uiplugin/canvas/canvas," +
	"uiplugin/footer/footer," +
	"uiplugin/header/header," +
	"uiplugin/nav/nav," +
	"uiplugin/section/section," +
	"uiplugin/video/video," +
	"uiplugin/pageInherit/pageInherit," +
	"uiplugin/layout/layout," +
	"uiplugin/table/tableLayout," +
	"uiplugin/span/span," +
	"uiplugin/chart/chart," +
	"uiplugin/chart/chartStructure," +
	"uiplugin/chart/chartControllers," +
	"uiplugin/chart/ColorPicker," +
	"uiplugin/tabControl/tabControl," +
	"uiplugin/gauge/gauge";
	
	/**
	 * Fourth mobile group: entries that MOBILE_PLUGIN_LIST_ALL leaves out entirely, such as
	 * submit, upload, vmlToolkit, window and menu. It also includes proworks, editor, dragLayer,
	 * multiupload, popup and scatterChart, which no other numbered group or ALL_PLUGIN_LIST
	 * carries.
	 */
	private static String MOBILE_PLUGIN_LIST_4 = "uiplugin/submit/submit," +
	"uiplugin/upload/upload," +
	"uiplugin/graphicUtil/vmlToolkit," +
	"uiplugin/tabContainer/tabContainer," +
	"uiplugin/slideHide/slideHide," +
	"uiplugin/taskManager/taskManager," +
	"uiplugin/xsl/xsl," +
	"uiplugin/menu/menu," +
	"uiplugin/window/window," +
	"uiplugin/windowContainer/windowContainer," +
	"engine/proworks," +
	"uiplugin/editor/editor," +
	"uiplugin/layer/dragLayer," +
	"uiplugin/multiupload/multiupload," +
	"uiplugin/popup/popup," +
	"uiplugin/scatterChart/scatterChart," +
	"uiplugin/panelContainer/panelContainer";
	
	/**
	 * Essential counterpart of the first mobile group: the same entries in the same order, minus
	 * engine/form, engine/wUnit, uiplugin/balloonTip/balloonTip and engine/big. Those four are
	 * found in the other-list instead, so the essential groups plus that list still reach every
	 * module of the numbered groups.
	 */
	private static String MOBILE_ESSENTIAL_PLUGIN_LIST_1 = "engine/CommonRuntime," +
	"engine/core," +
	"engine/exception," +
	"engine/logger," +
	"engine/xml," +
	"engine/collection," +
	"engine/RenvaNixDocument," +
	"engine/Parser," +
	"engine/Model," +
	"engine/Actions," +
	"engine/ModelUtil," +
	"engine/DataCollection," +
	"engine/Events," +
	"engine/net," +
	"engine/session," +
	"engine/util," +
	"engine/date," +
	"engine/text," +
	"engine/layer," +
	"engine/cookie," +
	"engine/domIterator," +
	"engine/effect," +
	"engine/thread," +
	"engine/event," +
	"engine/skin," +
	"engine/language," +
	"engine/geometry," +
	"engine/shape," +
	"engine/configManager," +
	"engine/cssStyleSheet," +
	"uiplugin/control/eventControl," +
	"engine/dragdrop," +
	"engine/formatter," +
	"engine/style," +
	"engine/validator," +
	"engine/json," +
	"engine/jquerySupport," +
	"uiplugin/control/css," +
	"uiplugin/control/IAction," +
	"uiplugin/control/IVisible," +
	"uiplugin/control/widget," +
	"uiplugin/control/control," +
	"uiplugin/control/cssManager," +
	"uiplugin/control/cssCustomizer," +
	"uiplugin/control/htmlControl," +
	"uiplugin/control/xfControl," +
	"uiplugin/control/modelControl," +
	"uiplugin/control/controlManager," +
	"uiplugin/control/controlFactory," +
	"uiplugin/control/executeHelper," +
	"uiplugin/control/controlIterator," +
	"engine/localStorage," +
	"engine/api," +
	"engine/initializer";
	
	/**
	 * Essential counterpart of the second mobile group, keeping a subset of its entries in their
	 * original order: the data-list, data-map and linked-data-list controllers, body, dateHelper,
	 * basicInput, layer, itemTable, korHelper and spinPicker. It takes wframeDocument and
	 * wframeParser but not uiplugin/wframe/wframe, and basicInput but not uiplugin/input/input;
	 * the left-out entries are placed in the other-list.
	 */
	private static String MOBILE_ESSENTIAL_PLUGIN_LIST_2 = "uiplugin/control/historyManager," +
	"uiplugin/control/itemsetControl," +
	"uiplugin/dataList/dataController," +
	"uiplugin/dataList/statusController," +
	"uiplugin/dataList/dataListCellController," +
	"uiplugin/dataList/dataListApiController," +
	"uiplugin/dataList/filterController," +
	"uiplugin/dataList/dataList," +
	"uiplugin/dataMap/dataMapApiController," +
	"uiplugin/dataMap/dataMap," +
	"uiplugin/linkedDataList/linkedFilterController," +
	"uiplugin/linkedDataList/linkedDataListApiController," +
	"uiplugin/linkedDataList/linkedDataList," +
	"uiplugin/body/body," +
	"uiplugin/helper/dateHelper," +
	"uiplugin/input/basicInput," +
	"uiplugin/layer/layer," +
	"uiplugin/table/itemTable," +
	"uiplugin/helper/korHelper," +
	"uiplugin/wframe/wframeDocument," +
	"uiplugin/wframe/wframeParser," +
	"uiplugin/spinPicker/spinPicker";
	
	private static String MOBILE_ESSENTIAL_PLUGIN_LIST_3 = "";
	private static String MOBILE_ESSENTIAL_PLUGIN_LIST_4 = "";
	
	//TODO 플러그인이 추가될때마다 수정을 해줘야 한다. 가능한 방법인지 추가 고민 필요.
	private static String MOBILE_PLUGIN_OTHER_LIST = "engine/form," +
	"engine/wUnit," +
	"uiplugin/balloonTip/balloonTip," +
	"uiplugin/group/group," +
	"uiplugin/floatingLayer/floatingLayer," +
	"uiplugin/input/input," +
	"uiplugin/trigger/trigger," +
	"uiplugin/submit/submit," +
	"uiplugin/output/output," +
	"uiplugin/anchor/anchor," +
	"uiplugin/image/image," +
	"uiplugin/iframe/iframe," +
	"uiplugin/radio/radio," +
	"uiplugin/checkbox/checkbox," +
	"uiplugin/template/template," +
	"uiplugin/textarea/textarea," +
	"uiplugin/textbox/textbox," +
	"uiplugin/pageList/pageList," +
	"uiplugin/repeat/repeat," +
	"uiplugin/upload/upload," +
	"uiplugin/graphicUtil/svgToolkit," +
	"uiplugin/graphicUtil/vmlToolkit," +
	"uiplugin/graphicUtil/graphicUtil," +
	"uiplugin/rectangle/rectangle," +
	"uiplugin/roundRectangle/roundRectangle," +
	"uiplugin/selectbox/selectbox," +
	"uiplugin/multiselect/multiselect," +
	"uiplugin/checkcombobox/checkcombobox," +
	"uiplugin/autoComplete/autoComplete," +
	"uiplugin/list/list," +
	"uiplugin/calendar/calendar," +
	"uiplugin/inputCalendar/inputCalendar," +
	"uiplugin/Switch/Switch," +
	"uiplugin/tabContainer/tabContainer," +
	"uiplugin/slideHide/slideHide," +
	"uiplugin/taskManager/taskManager," +
	"uiplugin/html/tag," +
	"uiplugin/xhtml/xhtml," +
	"uiplugin/xsl/xsl," +
	"uiplugin/treeview/tree," +
	"uiplugin/treeview/treeview," +
	"uiplugin/menu/menu," +
	"uiplugin/wframe/wframe," +
	"uiplugin/window/window," +
	"uiplugin/windowContainer/windowContainer," +
	"uiplugin/gridView/layoutController," +
	"uiplugin/gridView/drawInitializer," +
	"uiplugin/gridView/eventController," +
	"uiplugin/gridView/keyEventController," +
	"uiplugin/gridView/mainDrawController," +
	"uiplugin/gridView/drawController," +
	"uiplugin/gridView/cellController," +
	"uiplugin/gridView/headerController," +
	"uiplugin/gridView/focusController," +
	"uiplugin/gridView/subtotalDataController," +
	"uiplugin/gridView/footerController," +
	"uiplugin/gridView/gridViewApiController," +
	"uiplugin/gridView/styleController," +
	"uiplugin/gridView/dataFilter," +
	"uiplugin/gridView/drilldown," +
	"uiplugin/gridView/notifyController," +
	"uiplugin/gridView/mappingController," +
	"uiplugin/gridView/linkedMappingController," +
	"uiplugin/gridView/gridView," +
	"uiplugin/grid/grid," +
	"uiplugin/generator/generator," + 
	"uiplugin/scrollView/scrollView," +
	"uiplugin/fusionchart/fusionchart," +
	"uiplugin/article/article," +
	"uiplugin/aside/aside," +
	"uiplugin/audio/audio," +
	"uiplugin/canvas/canvas," +
	"uiplugin/footer/footer," +
	"uiplugin/header/header," +
	"uiplugin/nav/nav," +
	"uiplugin/section/section," +
	"uiplugin/video/video," +
	"uiplugin/pageInherit/pageInherit," +
	"uiplugin/layout/layout," +
	"uiplugin/table/tableLayout," +
	"uiplugin/span/span," +
	"engine/proworks," +
	"uiplugin/chart/chart," +
	"uiplugin/chart/chartStructure," +
	"uiplugin/chart/chartControllers," +
	"uiplugin/chart/ColorPicker," +
	"uiplugin/editor/editor," +
	"uiplugin/layer/dragLayer," +
	"uiplugin/multiupload/multiupload," +
	"uiplugin/popup/popup," +
	"uiplugin/scatterChart/scatterChart," +
	"uiplugin/spinner/spinner," +
	"uiplugin/datePicker/datePicker," +
	"uiplugin/slider/slider," +
	"uiplugin/tabControl/tabControl," +
	"uiplugin/searchbox/searchbox," +
	"uiplugin/fliptoggle/fliptoggle," +
	"uiplugin/pageControl/pageControl," +
	"uiplugin/gauge/gauge," +
	"uiplugin/panelContainer/panelContainer,"+
	"engine/big";
	
	/**
	 * Combined mobile list: the entries of the first three mobile groups in one string, in nearly
	 * the same order as ALL_PLUGIN_LIST, ending with engine/big as that list does. None of the
	 * fourth group's entries appear here, so a caller that loads only this list never gets submit,
	 * upload, window, editor or the other group-four modules.
	 */
	private static String MOBILE_PLUGIN_LIST_ALL = "engine/CommonRuntime," +
	"engine/core," +
	"engine/exception," +
	"engine/logger," +
	"engine/xml," +
	"engine/collection," +
	"engine/RenvaNixDocument," +
	"engine/Parser," +
	"engine/Model," +
	"engine/Actions," +
	"engine/ModelUtil," +
	"engine/DataCollection," +
	"engine/Events," +
	"engine/form," +
	"engine/net," +
	"engine/session," +
	"engine/util," +
	"engine/date," +
	"engine/text," +
	"engine/layer," +
	"engine/cookie," +
	"engine/domIterator," +
	"engine/effect," +
	"engine/thread," +
	"engine/event," +
	"engine/skin," +
	"engine/language," +
	"engine/geometry," +
	"engine/shape," +
	"engine/configManager," +
	"engine/cssStyleSheet," +
	"uiplugin/control/eventControl," +
	"engine/dragdrop," +
	"engine/formatter," +
	"engine/style," +
	"engine/validator," +
	"engine/wUnit," +
	"engine/json," +
	"engine/jquerySupport," +
	"uiplugin/control/css," +
	"uiplugin/control/IAction," +
	"uiplugin/control/IVisible," +
	"uiplugin/control/widget," +
	"uiplugin/control/control," +
	"uiplugin/control/cssManager," +
	"uiplugin/control/cssCustomizer," +
	"uiplugin/control/htmlControl," +
	"uiplugin/control/xfControl," +
	"uiplugin/control/modelControl," +
	"uiplugin/control/controlManager," +
	"uiplugin/control/controlFactory," +
	"uiplugin/control/executeHelper," +
	"uiplugin/control/controlIterator," +
	"uiplugin/balloonTip/balloonTip," +
	"engine/localStorage," +
	"engine/api," +
	"engine/initializer," +
	"uiplugin/control/historyManager," +
	"uiplugin/control/itemsetControl," +
	"uiplugin/dataList/dataController," +
	"uiplugin/dataList/statusController," +
	"uiplugin/dataList/dataListCellController," +
	"uiplugin/dataList/dataListApiController," +
	"uiplugin/dataList/filterController," +
	"uiplugin/dataList/dataList," +
	"uiplugin/dataMap/dataMapApiController," +
	"uiplugin/dataMap/dataMap," +
	"uiplugin/linkedDataList/linkedFilterController," +
	"uiplugin/linkedDataList/linkedDataListApiController," +
	"uiplugin/linkedDataList/linkedDataList," +
	"uiplugin/body/body," +
	"uiplugin/group/group," +
	"uiplugin/floatingLayer/floatingLayer," +
	"uiplugin/helper/dateHelper," +
	"uiplugin/input/basicInput," +
	"uiplugin/input/input," +
	"uiplugin/layer/layer," +
	"uiplugin/trigger/trigger," +
	"uiplugin/output/output," +
	"uiplugin/anchor/anchor," +
	"uiplugin/image/image," +
	"uiplugin/iframe/iframe," +
	"uiplugin/radio/radio," +
	"uiplugin/checkbox/checkbox," +
	"uiplugin/template/template," +
	"uiplugin/textarea/textarea," +
	"uiplugin/textbox/textbox," +
	"uiplugin/pageList/pageList," +
	"uiplugin/repeat/repeat," +
	"uiplugin/graphicUtil/svgToolkit," +
	"uiplugin/graphicUtil/graphicUtil," +
	"uiplugin/rectangle/rectangle," +
	"uiplugin/roundRectangle/roundRectangle," +
	"uiplugin/table/itemTable," +
	"uiplugin/selectbox/selectbox," +
	"uiplugin/multiselect/multiselect," +
	"uiplugin/checkcombobox/checkcombobox," +
	"uiplugin/autoComplete/autoComplete," +
	"uiplugin/list/list," +
	"uiplugin/calendar/calendar," +
	"uiplugin/inputCalendar/inputCalendar," +
	"uiplugin/Switch/Switch," +
	"uiplugin/helper/korHelper," +
	"uiplugin/html/tag," +
	"uiplugin/xhtml/xhtml," +
	"uiplugin/treeview/tree," +
	"uiplugin/treeview/treeview," +
	"uiplugin/wframe/wframe," +
	"uiplugin/wframe/wframeDocument," +
	"uiplugin/wframe/wframeParser," +
	"uiplugin/gridView/layoutController," +
	"uiplugin/gridView/drawInitializer," +
	"uiplugin/gridView/eventController," +
	"uiplugin/gridView/keyEventController," +
	"uiplugin/gridView/mainDrawController," +
	"uiplugin/gridView/drawController," +
	"uiplugin/gridView/cellController," +
	"uiplugin/gridView/headerController," +
	"uiplugin/gridView/focusController," +
	"uiplugin/gridView/subtotalDataController," +
	"uiplugin/gridView/footerController," +
	"uiplugin/gridView/gridViewApiController," +
	"uiplugin/gridView/styleController," +
	"uiplugin/gridView/dataFilter," +
	"uiplugin/gridView/drilldown," +
	"uiplugin/gridView/notifyController," +
	"uiplugin/gridView/mappingController," +
	"uiplugin/gridView/linkedMappingController," +
	"uiplugin/gridView/gridView," +
	"uiplugin/grid/grid," +
	"uiplugin/generator/generator," + 
	"uiplugin/scrollView/scrollView," +
	"uiplugin/fusionchart/fusionchart," +
	"uiplugin/article/article," +
	"uiplugin/aside/aside," +
	"uiplugin/audio/audio," +
	"uiplugin/canvas/canvas," +
	"uiplugin/footer/footer," +
	"uiplugin/header/header," +
	"uiplugin/nav/nav," +
	"uiplugin/section/section," +
	"uiplugin/video/video," +
	"uiplugin/pageInherit/pageInherit," +
	"uiplugin/layout/layout," +
	"uiplugin/table/tableLayout," +
	"uiplugin/span/span," +
	"uiplugin/chart/chart," +
	"uiplugin/chart/chartStructure," +
	"uiplugin/chart/chartControllers," +
	"uiplugin/chart/ColorPicker," +
	"uiplugin/spinner/spinner," +
	"uiplugin/spinPicker/spinPicker," +
	"uiplugin/datePicker/datePicker," +
	"uiplugin/slider/slider," +
	"uiplugin/tabControl/tabControl," +
	"uiplugin/searchbox/searchbox," +
	"uiplugin/fliptoggle/fliptoggle," +
	"uiplugin/pageControl/pageControl," +
	"uiplugin/gauge/gauge,"+
	"engine/big";
	/**
	 * Returns the shared string itself on every call; since Java strings are immutable, a caller
	 * that splits or edits the result works on its own copy and cannot change what later callers
	 * receive.
	 */
	public static String getAllPluginList() {
		return ALL_PLUGIN_LIST;
	}
	
	/**
	 * First of four numbered mobile getters; each returns its group unchanged, and the groups are
	 * meant to be used together, since a module such as engine/big appears only in the first.
	 */
	public static String getMobilePluginList1() {
		return MOBILE_PLUGIN_LIST_1;
	}
	
	/**
	 * Returns the second mobile group; its entries depend on the engine and control paths that
	 * only the first group lists, so on its own it does not name those base modules.
	 */
	public static String getMobilePluginList2() {
		return MOBILE_PLUGIN_LIST_2;
	}
	
	/**
	 * Returns the third mobile group, the one holding the gridView controllers and the chart and
	 * gauge entries.
	 */
	public static String getMobilePluginList3() {
		return MOBILE_PLUGIN_LIST_3;
	}
	
	/**
	 * Returns the fourth mobile group, whose entries are missing from getMobilePluginAll, so a
	 * caller wanting them must ask for this group separately.
	 */
	public static String getMobilePluginList4() {
		return MOBILE_PLUGIN_LIST_4;
	}	
	
	
	/**
	 * Returns the first essential group; pairing it with getMobilePluginOtherList restores
	 * engine/form, engine/wUnit, balloonTip and engine/big, which this group leaves out.
	 */
	public static String getMobileEssentialPluginList1() {
		return MOBILE_ESSENTIAL_PLUGIN_LIST_1;
	}
	
	/**
	 * Returns the second essential group, a strict subset of the second mobile group with the same
	 * relative order.
	 */
	public static String getMobileEssentialPluginList2() {
		return MOBILE_ESSENTIAL_PLUGIN_LIST_2;
	}	
	
	public static String getMobileEssentialPluginList3() {
		return MOBILE_ESSENTIAL_PLUGIN_LIST_3;
	}
	
	public static String getMobileEssentialPluginList4() {
		return MOBILE_ESSENTIAL_PLUGIN_LIST_4;
	}	
	
	/**
	 * Returns the list of modules that the four numbered mobile groups hold but the essential
	 * groups leave out, from engine/form, engine/wUnit and balloonTip through the widget, grid,
	 * chart and group-four entries, ending with engine/big. Essential groups plus this list name
	 * the same modules as the four numbered groups, in a different order; a module added to a
	 * numbered group but not made essential has to be added here too, or that split silently loses
	 * it.
	 */
	public static String getMobilePluginOtherList() {
		return MOBILE_PLUGIN_OTHER_LIST;
	}	
	
	/**
	 * Returns the combined mobile list, which stands in for the first three numbered groups in one
	 * string but omits every entry of the fourth.
	 */
	public static String getMobilePluginAll(){
		return MOBILE_PLUGIN_LIST_ALL;
	}
	
	/**
	 * The version string's trailing part repeats the build stamp held in the next field, so the
	 * two values have to be changed together to stay consistent.
	 */
	private static String RENVANIX_ENGINE_VERSION = "5.0_1.1269B.20140905.154759";
	private static String RENVANIX_ENGINE_BUILDDATE = "20140905.154759";
		
	
	/**
	 * Returns the full version string, the build stamp included as its final part.
	 */
	public static String getEngineVersion(){
		return RENVANIX_ENGINE_VERSION; 
	}
	
	/**
	 * Returns only the build stamp, the same text that ends the version string, for callers that
	 * need it without splitting the version.
	 */
	public static String getBuildDate(){
		return RENVANIX_ENGINE_BUILDDATE; 
	}
}
