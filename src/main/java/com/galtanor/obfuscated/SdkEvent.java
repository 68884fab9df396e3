/*
 * Catalogue of loggable SDK events, each with a numeric code, a level, a user-visibility flag and
 * three message strings. Codes are grouped by hundreds per component. Most constants use the mask
 * constructor to copy the short message into the full format, the user message or both; the rest
 * pass all three strings directly. Every constant shown ends up with non-null message strings.
 */
package com.galtanor.obfuscated;

public enum SdkEvent {

    /*
       Test errors
     */
    TEST__SIMPLE_INFO_EVENT(10000,EventLevel.INFO,true,
            "Test Info Event","Test Event %s",null,32,null),
    /**
     * Mask 32 keeps the passed full format "Test Event %s" and copies "Test Debug Event" into the
     * user message.
     */
    TEST__SIMPLE_DEBUG_EVENT(10001,EventLevel.DEBUG,true,
            "Test Debug Event","Test Event %s",null,32,null),
    TEST__SIMPLE_ERROR_EVENT(10002,EventLevel.ERROR,true,
            "Test Error Event","Test Event %s",null,32,null),

    /*
      Errors in SLIndoorLocationManager
     */
    SL_INDOOR_LOCATION_MANAGER__ERROR_WHILE_LOADING_MANAGER(
            10100,EventLevel.ERROR,true,"Error while loading location manager",null,null,48,null),
    /**
     * Mask 48 makes both the full format and the user message equal the short text, which has no
     * placeholders, so the full format takes no arguments.
     */
    SL_INDOOR_LOCATION_MANAGER__ERROR_WHILE_LOADING_MANAGER__CLIENT_PROTOCOL_EXCEPTION(
            10101,EventLevel.ERROR,true,"Error while loading location manager (ClientProtocolException)",null,null,48,null),
    SL_INDOOR_LOCATION_MANAGER__ERROR_WHILE_LOADING_MANAGER__IO_EXCEPTION(
            10102,EventLevel.ERROR,true,"Error while loading location manager (IOException)",null,null,48,null),
    SL_INDOOR_LOCATION_MANAGER__ERROR_WHILE_LOADING_MANAGER__SL_INDOOR_LOCATION_EXCEPTION(
            10103,EventLevel.ERROR,true,"Error while loading location manager (SLIndoorLocationException)",null,null,48,null),
    SL_INDOOR_LOCATION_MANAGER__ERROR_WHILE_LOADING_MANAGER__SL_INCOMPATIBLE_VERSION_EXCEPTION(
            10104,EventLevel.ERROR,true,"Error while loading location manager (SLIncompatibleVersionException)",null,null,48,null),
    /**
     * These use the six-argument constructor with all three strings given. In java.util.Formatter
     * syntax %S prints its argument in upper case, unlike the %s used elsewhere.
     */
    SL_INDOOR_LOCATION_MANAGER__MAP_FILE_IN_DB_BUT_NOT_IN_FILESYSTEM(
            10110,EventLevel.ERROR,true,"Map file found in DB but does not exist in filesystem",
            "Map file: <%S>","Error while finding radio map file"),
    SL_INDOOR_LOCATION_MANAGER__MAP_FILE_NOT_IN_DB(
            10111,EventLevel.ERROR,true,"Map file not found in DB",
            "Map key: <%S>","Error while finding radio map file"),
    SL_INDOOR_LOCATION_MANAGER__ERROR_WHILE_READING_MAP_FILE(
            10112,EventLevel.ERROR,true,"Error while reading map file",
            "Map file: <%S>","Error while reading radio map file"),
    SL_INDOOR_LOCATION_MANAGER__ERROR_WHILE_LOADING_SUBMAP(
            10113,EventLevel.ERROR,true,"Error while loading submap",
            "Map file: <%S>","Error while loading radio map"),
    SL_INDOOR_LOCATION_MANAGER__MAP_FILE_NOT_SLR(
            10114,EventLevel.ERROR,true,"Map file exist but not a .slr file",
            "Map file: <%S>","Error while loading radio map"),
    /**
     * Code 10120 follows 10114 with a gap, so codes within a group need not be consecutive.
     */
    SL_INDOOR_LOCATION_MANAGER__UNKNOWN_EXCEPTION(
            10120,EventLevel.ERROR,true,
            "An unknown error occurred while loading radio map",null,null,48,null),

    /*
      Errors in MapHandler
     */
    MAP_HANDLER__FAILED_TO_PREPROCESS_SLR(
            10200,EventLevel.ERROR,true,"Error while preprocessing SLR file","SLR file: <%s>",null,32,null),
    /**
     * userVisible is false here, yet mask 48 still fills the user message with the short text; the
     * flag, not the message field, says whether the event may be shown to the user.
     */
    MAP_HANDLER__NOT_CONNECTED_TO_NETWORK(
            10201,EventLevel.ERROR,false,"Not connected to network",null,null,48,null),
    MAP_HANDLER__ERROR_WHILE_DOWNLOADING_MAP_FILE(
            10202,EventLevel.ERROR,false,"Error while downloading map file",null,null,48,null),

    /*
      Errors in MapDownloadServiceClientLocationManager
     */
    MAP_DOWNLOAD_SERVICE_CLIENT_LOCATION_MANAGER__ERROR_WHILE_DOWNLOADING_MKP_INFO(
            10500,
            EventLevel.ERROR,
            false,
            "Error while downloading radio map info",
            null,
            null,
            48,
            null),
    /**
     * This 10500 block is declared before the 10300 block, so values() and ordinal() order differ
     * from eventCode order.
     */
    MAP_DOWNLOAD_SERVICE_CLIENT_LOCATION_MANAGER__ERROR_WHILE_DOWNLOADING_MKP_INFOS(
            10501,EventLevel.ERROR,false,"Error while downloading radio map infos",null,null,48,null),

    /*
      Errors in BuildingMapLoader
     */
    BUILDING_MAP_LOADER__FAILED_TO_READ_BINARY_RADIO_MAP(
            10300,EventLevel.ERROR,true,
            "Failed to read binary radio map","SLR file: <%s>, Binary file: <%s>",null,32,null),
    /**
     * The full format takes two arguments in order: the SLR file, then the binary file.
     */
    BUILDING_MAP_LOADER__FAILED_TO_CACHE_BINARY_RADIO_MAP(
            10301,EventLevel.ERROR,true,
            "Error while preprocessing SLR file","SLR file: <%s>, Binary file: <%s>",null,32,null),
    BUILDING_MAP_LOADER__FAILED_TO_LOAD_RADIO_MAP_FROM_SLR(
            10302,EventLevel.ERROR,true,
            "Loaded building map loaded from slr does not contain a radio map."
            ,"SLR file: <%s>",null,32,null),
    /**
     * Shares its short message and full format with 10112; only the code tells the two apart.
     */
    BUILDING_MAP_LOADER__ERROR_WHILE_LOADING_MAP_FILE(
            10303,EventLevel.ERROR,true,"Error while reading map file",
            "Map file: <%S>","Error while reading radio map file"),

    /*
      Errors in AndroidBleManagerCore
     */
    ANDROID_BLE_MANAGER_CORE__NULLPOINTER_STOP_SCAN(
            10400,EventLevel.ERROR,true,
            "Caught NullPointerException in AndroidBleManagerCore.stopLeScan.",null,null,48,null),

    /*
      Errors in NavFilterPositioningEngine
     */
    NAV_FILTER_POSITIONING_ENGINE__FAILED_TO_INITIALIZE_BUILDING_MAP(
            10600,EventLevel.ERROR,true,
            "Failed to initialize building map.",null,null,48,null);


    /**
     * The event code for this loggable event.
     */
    private final int eventCode;

    /**
     * The level of this event: ERROR, DEBUG or INFO.
     */
    private final EventLevel level;


    /**
     * Whether this event may be reported directly to the user or not
     */
    private final boolean userVisible;

    /**
     * An internal technical short information about what happened in this error code
     */
    private final String shortMessage;

    /**
     * A format for the full message, filled with extra debug data
     */
    private final String fullMessageFormat;

    /**
     * The message which the user will see
     */
    private final String userVisibleMessage;



    /**
     * Stores the values as given, without null checks; the mask overload delegates here after
     * choosing the two message strings.
     */
    SdkEvent(int eventCode,
             EventLevel eventType,
             boolean userVisible,
             String shortMessage,
             String fullMessageFormat,
             String userVisibleMessage){
        this.eventCode = eventCode;
        level = eventType;
        this.userVisible = userVisible;
        this.shortMessage = shortMessage;
        this.fullMessageFormat = fullMessageFormat;
        this.userVisibleMessage = userVisibleMessage;
    }

    // overload for easier initialisation: bit 16 uses the short message as full message format,
    // bit 32 uses it as user visible message
    SdkEvent(int eventCode,
             EventLevel eventType,
             boolean userVisible,
             String shortMessage,
             String fullMessageFormat,
             String userVisibleMessage,
             int mask, DefaultArgsMarker defaultArgsMarker){
        // Only bits 16 and 32 of mask are read. For example, mask=48 gives both strings the short
        // message, mask=32 gives only the user message, and mask=0 keeps both as passed.
        this(eventCode,eventType,userVisible,shortMessage,
                (mask&16)!=0 ?shortMessage:fullMessageFormat,
                (mask&32)!=0 ?shortMessage:userVisibleMessage);
    }

    public final int getEventCode() {
        return this.eventCode;
    }

    public final EventLevel getLevel() {
        return this.level;
    }

    public enum EventLevel {
        ERROR, DEBUG, INFO
    }

    public final boolean isUserVisible() {
        return this.userVisible;
    }

    public final String getShortMessage() {
        return this.shortMessage;
    }

    /**
     * May hold %s or %S placeholders, or none when copied from the short message.
     */
    public final String getFullMessageFormat() {
        return this.fullMessageFormat;
    }

    public final String getUserVisibleMessage() {
        return this.userVisibleMessage;
    }


}
