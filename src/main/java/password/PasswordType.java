package password;

/** What a GridPasswordView accepts and how it shows it. */
public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
