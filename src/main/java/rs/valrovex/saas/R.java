package rs.valrovex.saas;

/** Automatski generisan R.java (aapt resursi modula). */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}
    public static int ic_menu_book = 0x7f04000c;
    public static int ic_calendar = 0x7f040001;
    public static int ic_qr = 0x7f04000e;
    public static int ic_history = 0x7f040009;
    public static int ic_profile = 0x7f04000d;
    public static int ic_logout = 0x7f04000b;
    public static int ic_check_circle = 0x7f040008;
    public static int ic_stats = 0x7f04000f;
    public static int login_meal_saas_bg = 0x7f040010;
    public static int znak = 0x7f04001e;
    public static int ic_launcher = 0x7f04000a;
  }

  public static final class string {
    private string() {}
    public static int app_name = 0x7f080001;
  }

  public static final class style {
    private style() {}
    public static int Theme_ValrovexSaaS = 0x7f09000a;
  }

  public static final class xml {
    private xml() {}
    public static int network_security_config = 0x7f0b0001;
    public static int data_extraction_rules = 0x7f0b0000;
  }
}
