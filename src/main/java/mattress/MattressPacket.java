package mattress;

import java.util.Map;

/**
 * Receives result maps from Mattress100Tool and Mattress200Tool. The "type" key in each map
 * names the call that produced it.
 */
public interface MattressPacket {
    public void MattressPacket(Map map);
}
