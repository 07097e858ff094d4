package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own settings that travel with the account, such as the authors they muted.
 */
public class UserState {

    public State state = new State();

    public static class State {
        public Data data = new Data();
    }

    public static class Data {
        public List<MutedAuthor> mutedAuthors = new ArrayList<>();
        public String rateState;
    }

    public static class MutedAuthor {
        public String authorUsername;
        public String authorDisplayName;
        public String serviceName;
    }

    /**
     * What the user answered when asked to rate the app: "yes" or "no".
     */
    public void setRateState(String rateState) {
        state.data.rateState = rateState;
    }
}
