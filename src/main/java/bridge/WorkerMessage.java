package bridge;

/**
 * A message the worker sends the container: its name and its JSON data.
 */
public class WorkerMessage {
    /**
     * Both fields are public and mutable; data holds the JSON as text, unparsed.
     */
    public String name;
    public String data;

    public WorkerMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
