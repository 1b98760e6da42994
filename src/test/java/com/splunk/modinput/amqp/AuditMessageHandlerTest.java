/*
 * Runs one JSON audit message through AuditMessageHandler and checks the joined text of the events
 * it returns. Personal fields come back masked with an _md5 twin. The URL-encoded response is
 * unpacked into pairs, and millisecond timestamps become UTC ISO text. Message id, queue and
 * exchange are appended.
 */
package com.splunk.modinput.amqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.splunk.modinput.StreamEvent;

public class AuditMessageHandlerTest {

	@Test
	public void handlesAuditMessageIntoStanzaEvents() throws Exception {
		// The 1100-character note alone is longer than one event, so the output must split.
		String json = "{\"p_c1\":\"John Smith\",\"p_c3\":\"john@mail.com\",\"po_req_customer_givenName\":\"Maria\","
				+ "\"po_req_customer_surname\":\"Lopez\",\"po_req_customer_email\":\"maria@shop.com\","
				+ "\"response_raw\":\"status=OK&message=Paid%20in%20full\",\"timestamp\":\"0\",\"timestamp_req\":\"1000\","
				+ "\"note\":\"" + StringUtils.repeat("x", 1100) + "\"}";
		List<StreamEvent> events = new AuditMessageHandler().handleMessage(json.getBytes(StandardCharsets.UTF_8),
				new Envelope(1, false, "ex", "q"), new AMQP.BasicProperties.Builder().messageId("m-1").build(),
				new AMQPModularInput.MessageReceiver("amqp://audit", "q", "ex")).getEvents();

		assertEquals(2, events.size());
		StringBuilder text = new StringBuilder();
		for (StreamEvent event : events) {
			assertEquals("amqp://audit", event.getStanza());
			text.append(event.getData());
		}
		// The first event is cut at exactly 1024 characters, and only the last one carries the
		// done marker.
		assertEquals(1024, events.get(0).getData().length());
		assertNull(events.get(0).getDone());
		assertEquals(" ", events.get(1).getDone());
		for (String part : new String[] { "p_c1=Joh* Smi**", "p_c1_md5=6117323d2cabbc17d44c2b44587f682c",
				"p_c3=jo**@***l.com", "p_c3_md5=97c712aa60976209ae6d1c741b1338d3",
				"po_req_customer_givenName=Mar**", "po_req_customer_givenName_md5=cbc19b07662418d5f14cc55657295924",
				"po_req_customer_surname=Lop**", "po_req_customer_surname_md5=da4660701a8f38bf4956342c95d87d21",
				"po_req_customer_email=ma***@***p.com", "po_req_customer_email_md5=65b848e3e4b86aa8a0bbdfb1a3bfd2cc",
				"status=OK", "message=Paid in full", "timestamp=1970-01-01T00:00:00.000Z",
				"timestamp_req=1970-01-01T00:00:01.000Z", "event_id=m-1", "msg_queue=q", "msg_exchange=ex" })
			assertTrue(part, text.toString().contains(part));
		// The raw response is dropped once its pairs are extracted.
		assertTrue(text.indexOf("response_raw") < 0);
	}
}
