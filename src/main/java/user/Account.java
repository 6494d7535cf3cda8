package user;

/**
 * The sign-in states stored in a user's status.
 */
public class Account {
    public static final String IN = "IN";
    public static final String OUT = "OUT";
}
