/*
 * Carries one named display theme as plain strings: action bar colour, header and main background
 * and font colours, and header and main typefaces, all public and unvalidated.
 */
package in.runtime.android.dailyhadeeth.models;

public class Theme {
	public String t_name;
	public String ab_color;
	public String header_bg_color;
	public String main_bg_color;
	public String header_font_color;
	public String main_font_color;
	public String header_typeface;
	public String main_typeface;

	/**
	 * Arguments are stored as given, so callers must pass them in exactly this order, and swapping
	 * two colour strings still compiles.
	 */
	public Theme(String t_name, String ab_color, String header_bg_color, String main_bg_color, String header_font_color, String main_font_color, String header_typeface, String main_typeface) {
	 
		this.t_name = t_name;
		this.ab_color = ab_color;
		this.header_bg_color = header_bg_color;
		this.main_bg_color = main_bg_color;
		this.header_font_color = header_font_color;
		this.main_font_color = main_font_color;
		this.header_typeface = header_typeface;
		this.main_typeface = main_typeface;
	} 
}
