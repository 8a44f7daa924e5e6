/*
 * Reads one page: postdate, thumbnail, width and height from the root, then one PagePic per pic
 * element with its title, content, every img text in order, and the coordinate string.
 */
package com.valrario.android.taobao.parse;

import com.valrario.android.taobao.bean.PagePic;
import com.valrario.android.taobao.form.WMNewsForm;

import org.w3c.dom.Element;

/**
 * 解析一个版面；空文档或坏文档返回 null
 */
public class NewsParse {
	public static WMNewsForm parse(String xml) {
		Element root = ParseXml.root(xml);
		if (root == null)
			return null;
		WMNewsForm form = new WMNewsForm();
		form.setPostdate(ParseXml.text(root, "postdate"));
		form.setThumbnail(ParseXml.text(root, "thumbnail"));
		// A missing or non-numeric width or height reads as 0.
		form.setWidth(ParseXml.number(root, "width"));
		form.setHeight(ParseXml.number(root, "height"));
		for (Element e : ParseXml.children(root, "pic")) {
			PagePic pic = new PagePic();
			pic.setTitle(ParseXml.text(e, "title"));
			pic.setContent(ParseXml.text(e, "content"));
			pic.getImgs().addAll(ParseXml.texts(e, "img"));
			// The coordinate is kept as the raw "x,y,x,y" string; nothing here splits it into
			// numbers.
			pic.setCoordinate(ParseXml.text(e, "coordinate"));
			form.getPics().add(pic);
		}
		return form;
	}
}
