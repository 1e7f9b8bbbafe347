/*
 * Holds one shared string key, Random_Button_Clicked, in a nested class.
 */
package in.runtime.android.dailyhadeeth.utilities;

public class Constants
{
	public static class Strings
	{
		public static final String random_button_clicked = "Random_Button_Clicked";
	}

}
