package unnamed;

/**
 * Holds the "UserAgent" client plugin and its logger.
 */
@SuppressWarnings("unused")
public abstract class UserAgentPlugin {

    /**
     * A logger instance for the user-agent plugin.
     */
    public static final Logger logger = LoggerFactory.create("io.ktor.client.plugins.UserAgent");

    /**
     * The "UserAgent" client plugin.
     */
    public static final LocationQueryArgs plugin =
            new LocationQueryArgs("UserAgent",
                    PluginHelper.DEFAULT,
                    new ConfigAction(13));


}
