package bridge;

/**
 * A message the worker sends the container: its name and its JSON data.
 */
public class DataSource {
    public String name;
    public String data;

    public DataSource(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
