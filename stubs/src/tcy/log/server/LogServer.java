/*
 * Stand-in for the log server, which is not part of this project: a small HTTP server on
 * 127.0.0.1. POST /logs takes a ContractProtoc.Contract, recomputes its key from the logs and ts
 * the way LogsSyncService builds it, and keeps the contract with 200 when the key matches, 403
 * when not. GET /policy answers, as JSON, the name -> long values that it was started with.
 * By hand: java -cp <classes and protobuf-java> tcy.log.server.LogServer [port] [name=value ...]
 */
package tcy.log.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tcy.log.sdk.model.proto.AccountProtoc;
import tcy.log.sdk.model.proto.ContractProtoc;
import tcy.log.sdk.model.proto.CountProtoc;
import tcy.log.sdk.model.proto.LogProtoc;
import tcy.log.sdk.model.proto.StartProtoc;
import tcy.log.sdk.model.proto.TimeProtoc;

public class LogServer {
	/** The contracts whose key matched, in the order they came. */
	public final List<ContractProtoc.Contract> contracts = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public LogServer(int port, Map<String, Long> policy) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/logs", exchange -> {
			ContractProtoc.Contract contract = ContractProtoc.Contract.parseFrom(exchange.getRequestBody());
			boolean accepted = contract.getKey().equals(key(contract));
			if (accepted) {
				contracts.add(contract);
			}
			System.out.println("log server: contract " + (accepted ? "accepted" : "refused") + ", ts "
					+ contract.getTs() + ", " + (contract.getAllFields().size() - 2) + " kinds of events");
			answer(exchange, accepted ? 200 : 403, "");
		});
		server.createContext("/policy", exchange -> {
			StringBuilder json = new StringBuilder("{");
			for (Map.Entry<String, Long> item : policy.entrySet()) {
				json.append(json.length() > 1 ? "," : "").append('"').append(item.getKey()).append("\":").append(item.getValue());
			}
			answer(exchange, 200, json.append('}').toString());
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The key of a contract: a seed per kind of event, joined with "+", then MD5 (ts % 5 + 1) times. */
	static String key(ContractProtoc.Contract contract) {
		long ts = contract.getTs();
		long[] seeds = new long[9];
		for (AccountProtoc.Account event : contract.getAccountList()) {
			seeds[0] += (event.getUid() - event.getTs()) % 100000L;
		}
		for (CountProtoc.Count event : contract.getCountList()) {
			seeds[1] += event.getTs() % (event.getUid() + 10) % 101010L;
		}
		for (LogProtoc.Log event : contract.getLogList()) {
			seeds[2] += ((event.getBasic().getPromchann() + 20150922) % 100000 - event.getTs()) % 912200L;
		}
		for (StartProtoc.Start event : contract.getStartList()) {
			seeds[3] += (long) (event.getBasic().getResolutionH() - event.getBasic().getResolutionW()) % 999999L;
		}
		for (TimeProtoc.Time event : contract.getTimeList()) {
			seeds[4] += (event.getDuration() * event.getUid() - ts) % 123456L;
		}
		StringBuilder key = new StringBuilder();
		for (long seed : seeds) {
			key.append(key.length() > 0 ? "+" : "").append(seed);
		}
		String hash = key.toString();
		try {
			for (long i = 0; i <= ts % 5; i++) {
				byte[] digest = MessageDigest.getInstance("MD5").digest(hash.getBytes(StandardCharsets.UTF_8));
				hash = String.format("%032x", new BigInteger(1, digest));
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		return hash;
	}

	public static void main(String[] args) throws IOException {
		Map<String, Long> policy = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			policy.put(pair[0], Long.parseLong(pair[1]));
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		new LogServer(port, policy);
		System.out.println("log server stand-in on 127.0.0.1:" + port + ", policy " + policy);
	}
}
