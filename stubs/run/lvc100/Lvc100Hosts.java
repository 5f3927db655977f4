// Starts the lvc100 hosts' stand-ins (the SDC100 bed, its cloud, the account service) from the
// run's data file, each on 127.0.0.1; port 0 takes a free port.
package lvc100;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Lvc100Hosts {
    public final Sdc100Bed bed;
    public final Sdc100Cloud cloud;
    public final Lvc100Account account;

    public Lvc100Hosts(String dataFile, int cloudPort, int accountPort) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject();
        bed = new Sdc100Bed(data.getAsJsonObject("bed"));
        bed.start();
        cloud = new Sdc100Cloud(data, cloudPort);
        account = new Lvc100Account(data, cloud, accountPort);
    }

    public String[] addresses() {
        return new String[] {"lvc100 bed (BLE, SDC100 frames): " + bed.mac,
                "lvc100 cloud (TCP, SocketFrame): 127.0.0.1:" + cloud.getPort(),
                "lvc100 account service (HTTP): " + account.getUrl()};
    }

    public void stop() throws IOException {
        account.stop();
        cloud.stop();
    }
}
