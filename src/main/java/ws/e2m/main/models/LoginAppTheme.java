package ws.e2m.main.models;

/**
 * Plain holder of the login screen's colours and three texts, each kept as a string.
 */
public class LoginAppTheme {
	public String ButtonColor;
	public String ButtonPanelColor;
	public String ButtonPanelTextColor;
	public String ButtonTextColor;
	public String LoginText1;
	public String LoginText2;
	public String LoginText3;
	public String TextColor;
}
