package app.model2;

/** Review state of the profile fields: 1 under review, 3 rejected, other values passed. */
public class TimingInfo {
    public int nickStatus;
    public int briefStatus;
    public int avatarStatus;
}
