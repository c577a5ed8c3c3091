package unnamed;

/** A NormSchedule row: the norm (Norm column) used on one day of the week. */
public class ScheduleEntry extends BaseModel {
    public int normId;

    public ScheduleEntry() {
        super(false);
    }
}
