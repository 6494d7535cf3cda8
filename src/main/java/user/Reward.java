package user;

public class Reward {
    /**
     * The day the reward is active, as dd-MM-yyyy.
     */
    private String date;

    public Reward(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
