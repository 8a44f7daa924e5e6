/**
 * Parsers of the news server's replies. The server (and each asset fallback, and a downloaded
 * issue's files) writes one plain UTF-8 XML format: a {@code <root>} element holding records, each
 * record an element whose children are its fields, named as the bean's field, text as the value.
 * Unknown elements are skipped; a missing field stays null (or 0, as does a number field that is no
 * number). A field's value is its trimmed text, nested markup dropped ({@code <p>a</p><p>b</p>}
 * reads "ab"): break lines with a newline, written {@code &#10;} in assets and downloaded issues,
 * whose lines the app joins.
 * An empty or ill-formed document gives no record: a null list (city, type, app), an empty one
 * (paper), or null (cover, page, version).
 * <pre>
 * city     (CityParse, WMCityForm):   &lt;root&gt;&lt;city&gt;&lt;cityID&gt;1&lt;/cityID&gt;&lt;cityName&gt;广东&lt;/cityName&gt;&lt;newspapercount&gt;3&lt;/newspapercount&gt;&lt;/city&gt;...&lt;/root&gt;
 * type     (NewsTypeParse, WMTypeForm): &lt;root&gt;&lt;type&gt;&lt;name&gt;时政&lt;/name&gt;&lt;/type&gt;...&lt;/root&gt;  (the n-th type is type n, 1-based)
 * app      (RecommendParse, WMRecommendForm): &lt;root&gt;&lt;app&gt;&lt;name/&gt;&lt;logo/&gt;&lt;url/&gt;&lt;/app&gt;...&lt;/root&gt;
 * ad       (AdParse, WMAdForm):       &lt;root&gt;&lt;ad&gt;&lt;name/&gt;&lt;logo/&gt;&lt;url/&gt;&lt;/ad&gt;...&lt;/root&gt;
 * paper    (PaperParse.parse, WMPaperForm): &lt;root&gt;&lt;totalPage&gt;2&lt;/totalPage&gt;&lt;paper&gt;&lt;paperID/&gt;&lt;paperName/&gt;
 *          &lt;paperOfficeID/&gt;&lt;paperOfficeName/&gt;&lt;cityName/&gt;&lt;newsTitle/&gt;&lt;description/&gt;&lt;postdate&gt;yyyy-MM-dd&lt;/postdate&gt;
 *          &lt;thumbnail/&gt;&lt;smallIMG/&gt;&lt;preview/&gt;&lt;plateURL/&gt;&lt;pageNumber/&gt;&lt;position/&gt;&lt;/paper&gt;...&lt;/root&gt;
 *          (an article found by search or hot news is a paper record whose pageNumber and position,
 *          0-based, name the article on that page of the issue paperID)
 * cover    (CoverParse, WMCoverForm): &lt;root&gt;&lt;cover&gt;&lt;preview&gt;where the page's XML is&lt;/preview&gt;
 *          &lt;headline&gt;title&lt;/headline&gt;...&lt;/cover&gt;...&lt;/root&gt;  (a downloaded issue: preview is the page file's name, 1.xml)
 * page     (NewsParse, WMNewsForm):   &lt;root&gt;&lt;postdate/&gt;&lt;thumbnail&gt;the page image&lt;/thumbnail&gt;&lt;width/&gt;&lt;height/&gt;
 *          &lt;pic&gt;&lt;title/&gt;&lt;content/&gt;&lt;img&gt;picture&lt;/img&gt;...&lt;coordinate&gt;x,y,x,y&lt;/coordinate&gt;&lt;/pic&gt;...&lt;/root&gt;
 * version  (VersionDialogParse, VersionUpdate): &lt;root&gt;&lt;isUpdate&gt;true&lt;/isUpdate&gt;&lt;version/&gt;&lt;url/&gt;&lt;description/&gt;&lt;/root&gt;
 * feedback (WholeMagDatas.sendToServer): &lt;root&gt;&lt;msg&gt;reply&lt;/msg&gt;&lt;/root&gt;
 * </pre>
 */
package com.valrario.android.taobao.parse;
