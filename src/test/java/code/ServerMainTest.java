package code;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerMainTest {
    // 모든 테스트가 서버 하나를 함께 쓴다.
    @BeforeAll
    static void startServer() {
        Thread server = new Thread(() -> ServerMain.main(new String[0]));
        // Daemon so this thread does not keep the JVM running after the tests end.
        server.setDaemon(true);
        server.start();
    }

    // 한 줄을 보내고 응답 한 줄을 받은 뒤, 서버가 연결을 닫는지 본다. 서버가 받을 때까지 다시 붙는다.
    private static String send(String line) throws Exception {
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 7979)) {
                socket.setSoTimeout(5000);
                new PrintStream(socket.getOutputStream(), true, StandardCharsets.UTF_8).println(line);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String reply = in.readLine();
                assertNull(in.readLine(), "응답 뒤에 연결이 닫혀야 한다");
                return reply;
            } catch (ConnectException e) {
                // A refused connection is retried up to 50 times, 100 ms apart, to cover the time
                // before the server listens; the 51st refusal is rethrown.
                if (tries == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    void registeredPostsAreListedInOrder() throws Exception {
        String before = send("목록");
        // The post count is the second '#' field, e.g. "목록#3#..." gives 3.
        int count = Integer.parseInt(before.split("#")[1]);

        assertEquals("등록#성공", send("등록#철수#첫 글"));
        assertEquals("등록#성공", send("등록#영희#둘째 글"));

        String today = LocalDate.now().toString();
        String posts = "철수#첫 글#" + today + "#영희#둘째 글#" + today;
        String earlier = before.substring(("목록#" + count + "#").length());
        // Expected reply has the count raised by two, then any earlier posts, then the two new
        // posts, each written as writer#body#date.
        String expected = "목록#" + (count + 2) + "#" + (earlier.isEmpty() ? "" : earlier + "#") + posts;
        assertEquals(expected, send("목록"));
    }

    @Test
    void badRegistrationIsRefusedAndAddsNothing() throws Exception {
        String before = send("목록");
        // An empty body, a blank writer and a missing body field must each be refused.
        for (String line : new String[] {"등록#철수#", "등록# #본문", "등록#철수"}) {
            assertEquals("등록#실패#부적절한 데이터 형식", send(line), line);
        }
        assertEquals(before, send("목록"));
    }

    @Test
    void clientLeavingWithoutALineDoesNotStopTheServer() throws Exception {
        String before = send("목록");
        // Connects and closes without sending anything; the next list request shows the server
        // still answers.
        new Socket("127.0.0.1", 7979).close();
        assertEquals(before, send("목록"));
    }
}
