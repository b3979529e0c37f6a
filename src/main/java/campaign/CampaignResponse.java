package campaign;

import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.lib.powerconnect.model.PowerConnectData;

/**
 * The campaigns of one feed download: the fixed items, and the random pool one of which is shown
 * when no fixed item is due.
 */
public class CampaignResponse {

    private List<PowerConnectData> items = Collections.emptyList();
    private List<PowerConnectData> randomItems = Collections.emptyList();

    public static CampaignResponse empty() {
        return new CampaignResponse();
    }

    public List<PowerConnectData> getItems() {
        return items;
    }

    public void setItems(List<PowerConnectData> items) {
        this.items = items != null ? items : Collections.<PowerConnectData>emptyList();
    }

    public List<PowerConnectData> getRandomItems() {
        return randomItems;
    }

    public void setRandomItems(List<PowerConnectData> randomItems) {
        this.randomItems = randomItems != null ? randomItems : Collections.<PowerConnectData>emptyList();
    }
}
