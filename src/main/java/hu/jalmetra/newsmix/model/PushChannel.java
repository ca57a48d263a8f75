package hu.jalmetra.newsmix.model;

/**
 * Equal by id: the channel lists of the server and of the device hold different copies.
 */
public class PushChannel extends BaseModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PushChannel && ((PushChannel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
