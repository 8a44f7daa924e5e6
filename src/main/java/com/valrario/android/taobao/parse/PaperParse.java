/*
 * Reads the page count from the root's totalPage and turns each paper element into a WMPaper.
 * paperOfficeID, pageNumber and position are parsed as numbers, which become 0 when absent or not
 * numeric, and every other field is trimmed text or null.
 */
package com.valrario.android.taobao.parse;

import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.form.WMPaperForm;

import org.w3c.dom.Element;

/**
 * 解析报纸或新闻列表；空文档时列表为空、总页数为 0
 */
public class PaperParse {
	public static WMPaperForm parse(String xml) {
		WMPaperForm form = new WMPaperForm();
		Element root = ParseXml.root(xml);
		// Unlike the city and type parsers, an unreadable document still yields a form, with
		// totalPage 0 and an empty newspaper list.
		if (root == null)
			return form;
		form.setTotalPage(ParseXml.number(root, "totalPage"));
		for (Element e : ParseXml.children(root, "paper")) {
			WMPaper paper = new WMPaper();
			paper.setPaperID(ParseXml.text(e, "paperID"));
			paper.setPaperName(ParseXml.text(e, "paperName"));
			paper.setPaperOfficeID(ParseXml.number(e, "paperOfficeID"));
			paper.setPaperOfficeName(ParseXml.text(e, "paperOfficeName"));
			paper.setCityName(ParseXml.text(e, "cityName"));
			paper.setNewsTitle(ParseXml.text(e, "newsTitle"));
			paper.setDescription(ParseXml.text(e, "description"));
			paper.setPostdate(ParseXml.text(e, "postdate"));
			paper.setThumbnail(ParseXml.text(e, "thumbnail"));
			paper.setSmallIMG(ParseXml.text(e, "smallIMG"));
			paper.setPreview(ParseXml.text(e, "preview"));
			paper.setPlateURL(ParseXml.text(e, "plateURL"));
			// For a search or hot-news hit, pageNumber and position are 0-based and locate the
			// article inside issue paperID; a missing field also reads as 0, so the two cases look
			// the same.
			paper.setPageNumber(ParseXml.number(e, "pageNumber"));
			paper.setPosition(ParseXml.number(e, "position"));
			form.getNewspapers().add(paper);
		}
		return form;
	}
}
