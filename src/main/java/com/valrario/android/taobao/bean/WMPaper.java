/*
 * Holds one newspaper page entry and lets it travel between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel carry only six fields (paperID, paperName, thumbnail,
 * postdate, position and pageNumber) in a fixed order that both sides must keep. Every other field
 * arrives as null or 0 after unparcelling. The rest is plain getters and setters, some repeated
 * under two spellings or two parameter types that write the same field.
 */
package com.valrario.android.taobao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WMPaper implements Parcelable{
	private String paperID;// 期号
	private String paperOfficeName;// 报社名字
	private String newsTitle;
	private String postdate;// 时间
	private String thumbnail;
	private String smallIMG;
	
	private String description;
	private String preview;
	private String paperName;

	private String cityName;

	private String readDate;

	private String plateURL;

	private int position;

	private int pageNumber;

	private int read;
	
	private int paperOfficeID;

	public WMPaper() {
		super();
	}
	
	/**
	 * Fills exactly the six fields that writeToParcel carries, so an object built here survives
	 * parcelling without loss.
	 */
	public WMPaper(String paperID, String paperName, String thumbnail, String postdate, 
			int pageNumber, int position) {
		super();
		this.paperID = paperID;
		this.paperName = paperName;
		this.thumbnail = thumbnail;
		this.postdate = postdate;
		this.pageNumber = pageNumber;
		this.position = position;
	}

	/**
	 * Reads the same field as getPaperID; both spellings read and write paperID.
	 */
	public String getpaperID() {
		return paperID;
	}
	public void setpaperID(String paperID) {
		this.paperID = paperID;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPlateURL() {
		return plateURL;
	}
	public void setPlateURL(String plateURL) {
		this.plateURL = plateURL;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPreview() {
		return preview;
	}
	public void setPreview(String preview) {
		this.preview = preview;
	}
	/**
	 * The int field is boxed on return, and setRead(Integer) unboxes, so passing null throws
	 * NullPointerException.
	 */
	public Integer getRead() {
		return read;
	}
	public void setRead(Integer read) {
		this.read = read;
	}
	public Integer getPageNumber() {
		return pageNumber;
	}
	/**
	 * A plain int argument picks setPageNumber(int) below, while a boxed or null argument picks
	 * this one. This one throws NullPointerException on null when unboxing, and both write the
	 * same field.
	 */
	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}
	public String getReadDate() {
		return readDate;
	}
	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	public String getPaperID() {
		return paperID;
	}

	public void setPaperID(String paperID) {
		this.paperID = paperID;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	
	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public int getPaperOfficeID() {
		return paperOfficeID;
	}

	public void setPaperOfficeID(int paperOfficeID) {
		this.paperOfficeID = paperOfficeID;
	}

	public String getPaperOfficeName() {
		return paperOfficeName;
	}

	public void setPaperOfficeName(String paperOfficeName) {
		this.paperOfficeName = paperOfficeName;
	}

	public String getSmallIMG() {
		return smallIMG;
	}

	public void setSmallIMG(String smallIMG) {
		this.smallIMG = smallIMG;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public String toString() {
		// Builds a debug string from paperName, postdate, thumbnail, preview, plateURL, pageNumber
		// and description; null fields print as the text null.
		String msg = "新闻标题：" + paperName + "出版日期：" + postdate + "--大图片路径是："
				+ thumbnail + "--小图片路径是：" + preview + "--新闻路径是：" + plateURL
				+ "当前版数：" + pageNumber + "内容：" + description;
		return msg;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the reads in createFromParcel: four strings, then position, then
		// pageNumber. Adding a field means adding it at the same place on both sides.
		dest.writeString(paperID);
		dest.writeString(paperName);
		dest.writeString(thumbnail);
		dest.writeString(postdate);
		dest.writeInt(position);
		dest.writeInt(pageNumber);
	}	
	
	public static final Parcelable.Creator<WMPaper> CREATOR = new Creator<WMPaper>() {  

        @Override  
        public WMPaper[] newArray(int size) {  
            return new WMPaper[size];
        }  
  
        @Override  
        public WMPaper createFromParcel(Parcel source) {  
              
            // read in the same order as writeToParcel
            WMPaper paper = new WMPaper();
            paper.setPaperID(source.readString());
            paper.setPaperName(source.readString());
            paper.setThumbnail(source.readString());
            paper.setPostdate(source.readString());
            // Reading out of step with writeToParcel would assign values to the wrong fields.
            paper.setPosition(source.readInt());
            paper.setPageNumber(source.readInt());
            	           
            return paper;  
        }  
  
    }; 
}
