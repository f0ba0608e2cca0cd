package unnamed;

import com.telnozo.creativelabsappz.R;

public final class ResourceIds {
    public static final class id {
        public static final int description_layout = R.id.description_layout;
    }
}
