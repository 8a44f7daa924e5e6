/*
 * Runs each XML parser on a well-formed document to check how fields map, then on three broken
 * forms of it to pin down what each returns on failure. Cities, news types and recommended apps
 * give null lists; papers give an empty list with zero pages; covers give null or an empty form;
 * news pages and version info give null.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrario.android.taobao.bean.PagePic;
import com.valrario.android.taobao.bean.WMCity;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.form.WMCoverForm;
import com.valrario.android.taobao.form.WMNewsForm;
import com.valrario.android.taobao.form.WMPaperForm;
import com.valrario.android.taobao.parse.CityParse;
import com.valrario.android.taobao.parse.CoverParse;
import com.valrario.android.taobao.parse.NewsParse;
import com.valrario.android.taobao.parse.NewsTypeParse;
import com.valrario.android.taobao.parse.PaperParse;
import com.valrario.android.taobao.parse.RecommendParse;
import com.valrario.android.taobao.parse.VersionDialogParse;

import java.util.Arrays;

import org.junit.Test;

/** Each parser on a good document and on broken ones: empty, not XML, cut short. */
public class ParseTest {

	private static String[] broken(String good) {
		// The third form keeps only the first half of the good string, cutting inside a tag or
		// text so the document never closes: a 200-character document keeps characters 0 to 99.
		return new String[] { "", "服务器错误 500", good.substring(0, good.length() / 2) };
	}

	@Test
	public void listParsersGiveNullListsOnBrokenDocuments() {
		String cities = "<root><city><cityID>2</cityID><cityName>北京</cityName><newspapercount>2</newspapercount></city>"
				+ "<city><cityID>3</cityID><cityName>上海</cityName><newspapercount>x</newspapercount></city></root>";
		String types = "<root><type><name>时政</name></type><type><name>体育</name></type></root>";
		String apps = "<root><app><name>随手记账本</name><logo>http://h/logo-2.png</logo><url>http://h/notebook</url></app></root>";
		WMCity beijing = CityParse.parse(cities).getWmCities().get(0);
		assertEquals(2, beijing.getCityID());
		assertEquals("北京", beijing.getCityName());
		assertEquals(2, beijing.getNewspapercount());
		// A non-numeric newspapercount, here "x", is read as 0 and does not fail the whole list.
		assertEquals(0, CityParse.parse(cities).getWmCities().get(1).getNewspapercount());
		assertEquals("体育", NewsTypeParse.parse(types).getWmtypes().get(1).getName());
		assertEquals("http://h/notebook", RecommendParse.parse(apps).getRecommendApp().get(0).getUrl());
		// A well-formed root with no entries gives null rather than an empty list, the same as a
		// broken document.
		assertNull(CityParse.parse("<root></root>").getWmCities());
		for (int k = 0; k < 3; k++) {
			// Index k picks the empty, the non-XML or the cut-short form.
			assertNull(CityParse.parse(broken(cities)[k]).getWmCities());
			assertNull(NewsTypeParse.parse(broken(types)[k]).getWmtypes());
			assertNull(RecommendParse.parse(broken(apps)[k]).getRecommendApp());
		}
	}

	@Test
	public void paperListIsEmptyWithNoPagesOnBrokenDocuments() {
		String papers = "<root><totalPage>2</totalPage><paper><paperID>1011</paperID><paperName>岭南晨报</paperName>"
				+ "<postdate>2024-05-27</postdate><newsTitle>城市马拉松鸣枪开跑</newsTitle><pageNumber>2</pageNumber>"
				+ "<position>1</position><unknown>skipped</unknown></paper><paper><paperID>1012</paperID></paper></root>";
		WMPaperForm form = PaperParse.parse(papers);
		assertEquals(2, form.getTotalPage());
		// The unknown tag is skipped, and a paper holding only an ID still counts, so two papers
		// come back.
		assertEquals(2, form.getNewspapers().size());
		WMPaper paper = form.getNewspapers().get(0);
		assertEquals("1011", paper.getpaperID());
		assertEquals("2024-05-27", paper.getPostdate());
		assertEquals("城市马拉松鸣枪开跑", paper.getNewsTitle());
		// getPageNumber returns an Integer, hence the boxed expected value.
		assertEquals(Integer.valueOf(2), paper.getPageNumber());
		assertEquals(1, paper.getPosition());
		for (String bad : broken(papers)) {
			// Unlike the list parsers, PaperParse still returns a form on failure, with an empty
			// list and totalPage 0, so callers need no null check.
			assertEquals(0, PaperParse.parse(bad).getNewspapers().size());
			assertEquals(0, PaperParse.parse(bad).getTotalPage());
		}
	}

	@Test
	public void issueParsersGiveNullOnBrokenDocuments() {
		String covers = "<root><cover><preview>1.xml</preview><headline>甲</headline><headline>乙</headline></cover>"
				+ "<cover><preview>2.xml</preview></cover></root>";
		String page = "<root><postdate>2024-05-27</postdate><thumbnail>http://h/page.png</thumbnail><width>1000</width>"
				+ "<height>1500</height><pic><title>甲</title><content><p>第一段</p><p>第二段</p></content>"
				+ "<img>http://h/a.png</img><img>http://h/b.png</img><coordinate>10,20,300,400</coordinate></pic></root>";
		String version = "<root><isUpdate>true</isUpdate><version>1.1</version><url>http://h/app.apk</url></root>";
		WMCoverForm cover = CoverParse.parse(covers);
		assertEquals(2, cover.getCovers().size());
		assertEquals("2.xml", cover.getCovers().get(1).getPreview());
		// Repeated headline tags are collected in document order; the second cover has none.
		assertEquals(Arrays.asList("甲", "乙"), cover.getCovers().get(0).getHeadlines());
		WMNewsForm news = NewsParse.parse(page);
		assertEquals("2024-05-27", news.getPostdate());
		assertEquals(1000, news.getWidth());
		assertEquals(1500, news.getHeight());
		PagePic pic = news.getPics().get(0);
		assertEquals("10,20,300,400", pic.getCoordinate());
		// Several img tags become a list in document order.
		assertEquals(Arrays.asList("http://h/a.png", "http://h/b.png"), pic.getImgs());
		// The p paragraphs of the content are joined with no separator.
		assertEquals("第一段第二段", pic.getContent());
		assertEquals("true", VersionDialogParse.parse(version).getIsUpdate());
		assertEquals("http://h/app.apk", VersionDialogParse.parse(version).getUrl());
		for (int k = 0; k < 3; k++) {
			WMCoverForm bad = CoverParse.parse(broken(covers)[k]);
			// Cover parsing may give either null or a form with no covers, and both are accepted.
			assertTrue(bad == null || bad.getCovers().isEmpty());
			// NewsParse and VersionDialogParse give null outright for every broken form.
			assertNull(NewsParse.parse(broken(page)[k]));
			assertNull(VersionDialogParse.parse(broken(version)[k]));
		}
	}
}
