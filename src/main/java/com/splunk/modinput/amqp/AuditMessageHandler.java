/*
 * Turns one AMQP message, whose body is a JSON object of string values, into a Splunk stream.
 * Selected personal fields are masked and paired with an MD5 hash. The URL-encoded response_raw
 * field is expanded into separate fields, and the two epoch timestamps become UTC text. The
 * cleaned map is wrapped with queue and exchange metadata, serialized by SplunkLogEvent and split
 * into 1024-character StreamEvents, with SecurityUtils doing all masking, hashing, splitting and
 * time formatting.
 */
package com.splunk.modinput.amqp;

import com.velbetor.epower.model.api.EPowerParameter;
import com.velbetor.string.utils.SecurityUtils;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.splunk.modinput.SplunkLogEvent;
import com.splunk.modinput.Stream;
import com.splunk.modinput.StreamEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class AuditMessageHandler extends AbstractMessageHandler {

	public static final String RESPONSE_RAW = "response_raw";
	public static final String TIMESTAMP = "timestamp";
	public static final String TIMESTAMP_REQ = "timestamp_req";
	public static final String PAYON_CUSTOMER_GIVENNAME = "po_req_customer_givenName";
	public static final String PAYON_CUSTOMER_SURNAME = "po_req_customer_surname";
	public static final String PAYON_CUSTOMER_EMAIL = "po_req_customer_email";
	public static final String REQUEST_PREFIX = "p_";
	public static final String METADATA_NAME = "amqp_msg_received";

	
	/**
	 * Request parameter keys are the "p_" prefix followed by the parameter's code.
	 */
	public static final String INPUT_NAME = REQUEST_PREFIX + EPowerParameter.CARDHOLDER_FULL_NAME.getCode();
	public static final String INPUT_EMAIL = REQUEST_PREFIX + EPowerParameter.CARDHOLDER_EMAIL.getCode();

	@Override
	public Stream handleMessage(byte[] messageContents, Envelope envelope,
			AMQP.BasicProperties messageProperties, AMQPModularInput.MessageReceiver context)
			throws Exception {

		SplunkLogEvent splunkeve = new SplunkLogEvent();
		String eventID = messageProperties.getMessageId();
		String msgQueue = context.queueName;
		String msgExchange = context.exchangeName;
		String jsonBody = getMessageBody(messageContents);

		// Convert the JSON to a map
		ObjectMapper mapper = new ObjectMapper();
		// Values are read into a String map, so the body is expected to be a flat JSON object.
		Map<String,String> map = mapper.readValue(jsonBody, new TypeReference<HashMap<String,String>>(){});

		//Handle field translation and hash
		Set<String> sensitiveKeys = new HashSet<String>();		
	    sensitiveKeys.add(INPUT_NAME);
	    sensitiveKeys.add(INPUT_EMAIL);		
	    sensitiveKeys.add(PAYON_CUSTOMER_EMAIL);
	    sensitiveKeys.add(PAYON_CUSTOMER_GIVENNAME);
	    sensitiveKeys.add(PAYON_CUSTOMER_SURNAME);
	    
		// The key is removed before the null check, so an absent key or a JSON null stays out of
		// the payload. A present value is replaced by its masked form, and key + "_md5" gets the
		// MD5 of the unmasked original.
		for (String key : sensitiveKeys) {
			String rawValue = map.get(key);
			map.remove(key);
			
			if (rawValue == null)
				continue;

			String hashValue = SecurityUtils.getHash(rawValue);
			
			// Email keys keep partial addresses, the full-name input may hold several words, and
			// the other name keys hold a single name.
			if (INPUT_EMAIL.equals(key) || PAYON_CUSTOMER_EMAIL.equals(key))
				rawValue = SecurityUtils.sanitizeEmail(rawValue);
			else if (INPUT_NAME.equals(key))
				rawValue = SecurityUtils.sanitizeNames(rawValue);
			else
				rawValue = SecurityUtils.sanitizeName(rawValue);
			
			map.put(key, rawValue);
			map.put(key+"_md5", hashValue); 
		}
		
		//Split the raw response
		String raw = map.get(RESPONSE_RAW);
		map.remove(RESPONSE_RAW);
		Map<String, String> respmap = SecurityUtils.splitAndDecodeUrl(raw);
		// Decoded response fields are merged last, so any response key equal to an existing
		// payload key overwrites it.
		map.putAll(respmap);
		
		//Translate UNIX time to readable format
		String time = map.get(TIMESTAMP);
		String reqtime = map.get(TIMESTAMP_REQ);
		
		map.remove(TIMESTAMP);
		map.remove(TIMESTAMP_REQ);
		// Both timestamps must be epoch milliseconds, or translateTime throws; for example, "0"
		// becomes "1970-01-01T00:00:00.000Z".
		time = SecurityUtils.translateTime(time);
		reqtime = SecurityUtils.translateTime(reqtime);
		
		map.put(TIMESTAMP, time);
		map.put(TIMESTAMP_REQ, reqtime);

		//Construct log event
		Map<String,String> metadata = new HashMap<String,String>();
		Map<String, Object> jsonmap = new HashMap<String, Object>();
		metadata.put("name", METADATA_NAME);
		metadata.put("event_id", eventID);
		metadata.put("msg_queue", msgQueue);
		metadata.put("msg_exchange", msgExchange);

		jsonmap.put("metadata", metadata);
		jsonmap.put("payload", map);
		splunkeve.addPair("amqp_msg", jsonmap);
		
		String text = splunkeve.toString();
		
		Stream stream = new Stream();
		ArrayList<StreamEvent> list = new ArrayList<StreamEvent>();
		// Every chunk is marked unbroken, and only the last carries the done marker, so Splunk
		// rejoins the pieces into one event.
		List<String> chunks = chunkData(text, 1024);
		
		for (int i = 0 ; i < chunks.size() ; i++){
	        	StreamEvent event = new StreamEvent();
	        	event.setUnbroken("1");
	        	event.setData(chunks.get(i));		
	        	event.setStanza(context.stanzaName);
	        	if (i == chunks.size() - 1)
	        		event.setDone(" ");
	        	list.add(event);
		}
		
        stream.setEvents(list);
        
		return stream;
	}

	/**
	 * Splits text into consecutive pieces of at most size characters, with the list capacity set
	 * by ceiling division. For example, 2500 characters with size 1024 give pieces of 1024, 1024
	 * and 452. Empty text yields an empty list, and size must be positive.
	 */
	public static List<String> chunkData(String text,int size){
		List<String> ret = new ArrayList<String>((text.length() + size -1)/size);
		for(int start=0; start<text.length();start+=size)
		{
				ret.add(text.substring(start,Math.min(text.length(),start+size)));
		}
		return ret;
	}
	
	/**
	 * This handler takes no configuration, so parameters are ignored.
	 */
	@Override
	public void setParams(Map<String, String> params) {
	}
}
