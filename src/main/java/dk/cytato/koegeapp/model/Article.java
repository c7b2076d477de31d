/*
 * Holds one article's content in Danish, Swedish and English variants of title, body, extra body,
 * summary and audio, alongside its year, country, images, hotspot, path and accessibility and
 * timeline flags. The language-neutral getters ask Statics.getLanguage() for the current code on
 * every call. They return the Danish field for "da", the Swedish field for "sv" and the English
 * field for anything else. The per-language accessors read or replace one field. compareTo orders
 * articles by year.
 */
package dk.cytato.koegeapp.model;

import java.util.ArrayList;

/**
 * The natural order is by year alone, so sorting puts articles in chronological order and articles
 * of the same year compare equal.
 */
public class Article implements Comparable<Article>{

	private String titleDa;
	private String titleSv;
	private String titleEn;
	public int country;
	private int year;
	private String hotspot;
	private String bodyDa;
	private String bodySv;
	private String bodyEn;
	private String bodyMoreDa;
	private String bodyMoreSv;
	private String bodyMoreEn;
	private String summaryDa;
	private String summarySv;
	private String summaryEn;
	private int nid;
	
	private String audioDa;
	private String audioSv;
	private String audioEn;
	
	private String path;
	
	private String[] images;
	private boolean handicapFriendly;
	private boolean showOnTimeline;
	
	public int getNid() {
		return nid;
	}
	
	public boolean isHandicapFriendly() {
		return handicapFriendly;
	}

	public void setHandicapFriendly(boolean handicapFriendly) {
		this.handicapFriendly = handicapFriendly;
	}
	/**
	 * Summaries are taken in the order Da, En, Sv. Titles, bodies, extra bodies and audio are in
	 * the order Da, Sv, En. Callers must follow this order, or the Swedish and English summaries
	 * swap.
	 */
	public Article(int nid, String titleDa, String titleSv, String titleEn,
			String bodyDa, String bodySv, String bodyEn, String bodyMoreDa,
			String bodyMoreSv, String bodyMoreEn, String summaryDa,
			String summaryEn, String summarySv,
			String[] images, int country, int year, String hotspot, String audioDa, String audioSv, String audioEn, String path, boolean handicapFriendly, boolean showOnTimeline) {
		
		this.titleDa = titleDa;
		this.titleSv = titleSv;
		this.titleEn = titleEn;
		this.bodyDa = bodyDa;
		this.bodySv = bodySv;
		this.bodyEn = bodyEn;
		
		this.bodyMoreDa = bodyMoreDa;
		this.bodyMoreSv = bodyMoreSv;
		this.bodyMoreEn = bodyMoreEn;
		
		this.summaryDa = summaryDa;
		this.summaryEn = summaryEn;
		this.summarySv = summarySv;
		this.images = images;
		this.country = country;
		this.year = year;
		this.hotspot = hotspot;
		this.audioDa = audioDa;
		this.audioSv = audioSv;
		this.audioEn = audioEn;
		this.path = path;
		this.handicapFriendly = handicapFriendly;
		this.nid = nid;
		this.showOnTimeline = showOnTimeline;
	}

	/**
	 * Like the other language-neutral getters, this re-reads Statics.getLanguage() on each call,
	 * so a language change shows on the next read without rebuilding the article. "da" gives
	 * Danish, "sv" gives Swedish and any other code gives English.
	 */
	public String getBodyMore() {
		String lang = Statics.getLanguage();
		if (lang.equals("da")) {
    		return bodyMoreDa;
    	} else if (lang.equals("sv")) {
    		return bodyMoreSv;
    	} else {
    		return bodyMoreEn;
    	}
	}
	
	public String getBodyMoreDa() {
		return bodyMoreDa;
	}

	public void setBodyMoreDa(String bodyMoreDa) {
		this.bodyMoreDa = bodyMoreDa;
	}

	public String getBodyMoreSv() {
		return bodyMoreSv;
	}

	public void setBodyMoreSv(String bodyMoreSv) {
		this.bodyMoreSv = bodyMoreSv;
	}

	public String getBodyMoreEn() {
		return bodyMoreEn;
	}

	public void setBodyMoreEn(String bodyMoreEn) {
		this.bodyMoreEn = bodyMoreEn;
	}

	public String getHotspot() {
		return hotspot;
	}

	public void setHotspot(String hotspot) {
		this.hotspot = hotspot;
	}
	
	public String getAudio() {
		String lang = Statics.getLanguage();
		if (lang.equals("da")) {
    		return audioDa;
    	} else if (lang.equals("sv")) {
    		return audioSv;
    	} else {
    		return audioEn;
    	}
	}
	
	/**
	 * Makes the same choice for an explicit code. lang must not be null, because lang.equals would
	 * throw NullPointerException. For example, "de" returns audioEn.
	 */
	public String getAudio(String lang) {
		if (lang.equals("da")) {
    		return audioDa;
    	} else if (lang.equals("sv")) {
    		return audioSv;
    	} else {
    		return audioEn;
    	}
	}
	
	/**
	 * Collects the audio paths that are set, in the order Danish, Swedish, English, and skips null
	 * and empty ones. A new list is built on each call, and it is empty when no language has
	 * audio. With only audioSv set, the list is [audioSv].
	 */
	public ArrayList<String> getAllAudio() {
		ArrayList<String> allAudio = new ArrayList<String>();
		if (audioDa!=null && !audioDa.equals("")) {
			allAudio.add(audioDa);
		}
		if (audioSv!=null && !audioSv.equals("")) {
			allAudio.add(audioSv);
		}
		if (audioEn!=null && !audioEn.equals("")) {
			allAudio.add(audioEn);
		}
		return allAudio;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public String getTitle(){
    	String lang = Statics.getLanguage();
		if (lang.equals("da")) {
    		return titleDa;
    	} else if (lang.equals("sv")) {
    		return titleSv;
    	} else {
    		return titleEn;
    	}
    }
	
	public String getBody() {
    	String lang = Statics.getLanguage();
		if (lang.equals("da")) {
    		return bodyDa;
    	} else if (lang.equals("sv")) {
    		return bodySv;
    	} else {
    		return bodyEn;
    	}
    }
	
	public String getSummary() {
    	String lang = Statics.getLanguage();
		if (lang.equals("da")) {
    		return summaryDa;
    	} else if (lang.equals("sv")) {
    		return summarySv;
    	} else {
    		return summaryEn;
    	}
    }
	
	public String getTitleDa() {
		return titleDa;
	}
	public void setTitleDa(String titleDa) {
		this.titleDa = titleDa;
	}
	public String getTitleSv() {
		return titleSv;
	}
	public void setTitleSv(String titleSv) {
		this.titleSv = titleSv;
	}
	public String getTitleEn() {
		return titleEn;
	}
	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}
	public String getBodyDa() {
		return bodyDa;
	}
	public void setBodyDa(String bodyDa) {
		this.bodyDa = bodyDa;
	}
	public String getBodySv() {
		return bodySv;
	}
	public void setBodySv(String bodySv) {
		this.bodySv = bodySv;
	}
	public String getBodyEn() {
		return bodyEn;
	}
	public void setBodyEn(String bodyEn) {
		this.bodyEn = bodyEn;
	}
	public String getSummaryDa() {
		return summaryDa;
	}
	public void setSummaryDa(String summaryDa) {
		this.summaryDa = summaryDa;
	}
	public String getSummaryEn() {
		return summaryEn;
	}
	public void setSummaryEn(String summaryEn) {
		this.summaryEn = summaryEn;
	}
	public String getSummarySv() {
		return summarySv;
	}
	public void setSummarySv(String summarySv) {
		this.summarySv = summarySv;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
	
	@Override
	public int compareTo(Article article) {
		// Compares rather than subtracts, so extreme year values cannot overflow. For example,
		// 1658 against 1700 gives -1, and 1700 against 1700 gives 0.
		return (this.getYear()>article.getYear() ? 1 : (this.getYear()<article.getYear() ? -1 : 0));
	}
	
	public boolean showOnTimeline(){
		return this.showOnTimeline;
	}
	public void setShowOnTimeline(boolean showOnTimeline){
		this.showOnTimeline = showOnTimeline;
	}
	
	@Override
	public String toString() {
		// Joins the Danish title and the year with no separator, so "Borg" and 1658 give
		// "Borg1658". A null title prints as "null1658".
		return this.titleDa + year;
	}
	
}
