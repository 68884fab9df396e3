/*
 * Holds on/off switches for Bluetooth, 2.4 GHz Wi-Fi and 5 GHz Wi-Fi, each as its own two-value
 * enum. The string setters turn labels into enum values through the matching fromLabel, and
 * readFrom uses those setters when reading the three fields from a JSON object. writeTo emits the
 * same three field names with each state's label. isWifiOn treats Wi-Fi as on when either band is
 * on, and equals and hashCode compare all three states.
 */
package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * Contains the information whether a certain radio probe can be taken, e.g. wifi on-off, bluetooth on-off.
 */
public class RadioEnableState {

	private BluetoothState bluetoothState;
	private Wifi2p4GHzState wifi2p4GHzState;
	private Wifi5GHzState wifi5GHzState;
	
	public RadioEnableState(BluetoothState bluetoothState, Wifi2p4GHzState wifi2p4GHzState, Wifi5GHzState wifi5GHzState) {
		super();
		this.bluetoothState = bluetoothState;
		this.wifi2p4GHzState = wifi2p4GHzState;
		this.wifi5GHzState = wifi5GHzState;
	}

	/**
	 * The no-argument form starts with every radio ON, so a state later filled by readFrom keeps
	 * ON for any field the JSON does not contain.
	 */
	public RadioEnableState() {
		this(BluetoothState.ON, Wifi2p4GHzState.ON, Wifi5GHzState.ON);
	}

	/**
	 * Accepts a label in any letter case, such as "off" or "On"; any other text, including null,
	 * makes fromLabel throw IllegalArgumentException before the field is assigned, so the old
	 * state stays.
	 */
	public void setBluetoothState(String bluetoothState) {
		this.bluetoothState = BluetoothState.fromLabel(bluetoothState);
	}
	public void setWifi2p4GHzState(String wifi2p4GHzState) {
		this.wifi2p4GHzState = Wifi2p4GHzState.fromLabel(wifi2p4GHzState);
	}
	public void setWifi5GHzState(String wifi5GHzState) {
		this.wifi5GHzState = Wifi5GHzState.fromLabel(wifi5GHzState);
	}
	
	public boolean isBluetoothOn() {
		return bluetoothState.equals(BluetoothState.ON);
	}
	
	/**
	 * Example: 2.4 GHz OFF and 5 GHz ON gives true; only both bands OFF gives false.
	 */
	public boolean isWifiOn() {
		return wifi2p4GHzState.equals(Wifi2p4GHzState.ON) || wifi5GHzState.equals(Wifi5GHzState.ON);
	}
	
	@Override
	public String toString() {
		return "RadioEnableState [bluetoothEnableState=" + bluetoothState + ", wifi2p4GHzEnableState=" + wifi2p4GHzState + ", wifi5GHzEnableState=" + wifi5GHzState + "]";
	}

	public enum BluetoothState {
        ON("ON"),
        OFF("OFF");

        private final String label;
        BluetoothState(final String label) {this.label = label;}

        public String getLabel() {return label;}
        /**
         * Walks the constants in declaration order and returns the first whose label matches
         * ignoring case; equalsIgnoreCase returns false for null, so a null label falls through to
         * the exception.
         */
        public static BluetoothState fromLabel(final String label) {
            for (BluetoothState currentType : BluetoothState.values()) {
                if (currentType.getLabel().equalsIgnoreCase(label)) return currentType;
            }
            throw new IllegalArgumentException();
        }
    }
	
	public enum Wifi2p4GHzState {
        ON("ON"),
        OFF("OFF");

        private final String label;
        Wifi2p4GHzState(final String label) {this.label = label;}

        public String getLabel() {return label;}
        public static Wifi2p4GHzState fromLabel(final String label) {
            for (Wifi2p4GHzState currentType : Wifi2p4GHzState.values()) {
                if (currentType.getLabel().equalsIgnoreCase(label)) return currentType;
            }
            throw new IllegalArgumentException();
        }
    }
	
	public enum Wifi5GHzState {
        ON("ON"),
        OFF("OFF");

        private final String label;
        Wifi5GHzState(final String label) {this.label = label;}

        public String getLabel() {return label;}
        public static Wifi5GHzState fromLabel(final String label) {
            for (Wifi5GHzState currentType : Wifi5GHzState.values()) {
                if (currentType.getLabel().equalsIgnoreCase(label)) return currentType;
            }
            throw new IllegalArgumentException();
        }
    }
	
	///// JSON ///////////////////////////////////////////////////////////////
	
	public void readFrom(JsonReader r) throws JsonReadException, IOException {
        // Expects the reader to be inside an object. Each pass reads a field name, advances to its
        // value and reads that value as text, stopping at the object's END_OBJECT.
        while(r.nextToken() != JsonToken.END_OBJECT) {
            String name = r.getCurrentName();
            // The value token is fetched only to move the reader onto the value so that getText
            // below reads the value and not the name.
            @SuppressWarnings("unused")
			JsonToken value = r.nextToken();
            
            // Names other than these three are passed over without changing any state.
            if("bluetoothEnableState".equals(name)) {
            	setBluetoothState(r.getText());
            } else if("wifi2p4GHzEnableState".equals(name)) {
            	setWifi2p4GHzState(r.getText());
            } else if("wifi5GHzEnableState".equals(name)) {
            	setWifi5GHzState(r.getText());
            }
        }
    }
	
	/**
	 * Writes only the three fields and no braces, so the caller must open and close the enclosing
	 * object around this call.
	 */
	public void writeTo(JsonStreamWriter w) throws JsonReadException, IOException {
        w.writeStringField("bluetoothEnableState", bluetoothState.getLabel());
    	w.writeStringField("wifi2p4GHzEnableState", wifi2p4GHzState.getLabel());
    	w.writeStringField("wifi5GHzEnableState", wifi5GHzState.getLabel());
    }
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((bluetoothState == null) ? 0 : bluetoothState.hashCode());
		result = prime * result
				+ ((wifi2p4GHzState == null) ? 0 : wifi2p4GHzState.hashCode());
		result = prime * result
				+ ((wifi5GHzState == null) ? 0 : wifi5GHzState.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RadioEnableState other = (RadioEnableState) obj;
		// Enum constants are singletons, so reference comparison gives value equality here.
		if (bluetoothState != other.bluetoothState) {
			return false;
		}
		if (wifi2p4GHzState != other.wifi2p4GHzState) {
			return false;
		}
		if (wifi5GHzState != other.wifi5GHzState) {
			return false;
		}
		return true;
	}
	
}
