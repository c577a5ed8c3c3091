package unnamed;

/**
 * A row of the Measurement table: a body measurement the user tracks (name, colour of its graph, last value) and
 * whether it is in use.
 */
public class Measurement extends BaseModel {

    public String name = "";
    public String color = "";
    public float value;
    public boolean used;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public float getValue() { return value; }
    public void setValue(float value) { this.value = value; }

    public boolean getIs_used() { return used; }
    public void setIs_used(boolean used) { this.used = used; }
    public void setUsed(boolean used) { this.used = used; }

    /** The measurement is told apart by its row id (0 is body weight). */
    public int getType() { return id; }
}
