/*
 * Runs a single-threaded bulletin board server on port 7979 that keeps posts in a list loaded once
 * at startup. Connections are served one at a time: one request line is read, split on '#', and
 * dispatched on its first field to either add a post or list all posts. The list is shared by all
 * connections, so posts added by one client appear in later listings until the process exits.
 */
package code;

import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Scanner;

import model.Post;
import model.PostLoader;

public class ServerMain {
    public static void main(String[] args) {
        try {
            PostLoader loader = new PostLoader();
            List<Post> postList = loader.load();
            System.out.println("[BBS-SERVER] DATA LOADED");

            ServerSocket server = new ServerSocket(7979);
            System.out.println("[BBS-SERVER] SERVER READY");

            while (true) {
                Socket socket = server.accept();
                // 한 줄도 보내지 않는 클라이언트가 다른 접속을 끝없이 막지 않도록 기다리는 시간을 둔다.
                socket.setSoTimeout(10000);
                System.out.println("[BBS-SERVER] CONNECT BY " + socket.toString());
                PrintStream nout = new PrintStream(socket.getOutputStream());
                Scanner nin = new Scanner(socket.getInputStream());
                System.out.println("[BBS-SERVER] I/O STREAM BUILT");

                // 줄 없이 끊기거나 시간이 지나면 빈 요청으로 보고, 응답 없이 연결만 닫는다.
                String request_message = nin.hasNextLine() ? nin.nextLine() : "";
                System.out.println("[BBS-SERVER] REQUEST RECEIVE : " + request_message);
                // A limit of -1 keeps trailing empty fields, so "등록#a#" gives three fields with an
                // empty body, and an empty request still gives one field "".
                String[] parsedRequest = request_message.split("#", -1);
                String messageToSend = "";
                // A first field matching neither case, including the empty request, sends nothing
                // before the socket closes.
                switch (parsedRequest[0]) {
                    case "등록":
                        // Needs non-blank writer and body fields; any fields after the third are
                        // ignored.
                        if (parsedRequest.length >= 3 && !parsedRequest[1].isBlank() && !parsedRequest[2].isBlank()) {
                            Post newPost = new Post(parsedRequest[1], parsedRequest[2], LocalDateTime.now());
                            postList.add(newPost);
                            messageToSend = "등록#성공";
                        } else {
                            messageToSend = "등록#실패#부적절한 데이터 형식";
                        }
                        nout.println(messageToSend);
                        System.out.println("[BBS-SERVER] RESPONSE SEND");
                        break;
                    case "목록":
                        // 목록#5#작성자1#본문1#작성일자1#작성자2#본문2#작성일자2...
                        messageToSend = "목록#" + postList.size() + "#";
                        for (int i = 0; i < postList.size(); i++) {
                            Post temp = postList.get(i);
                            // 다음과 같이 구성한다 : 작성자#본문#작성일자
                            messageToSend += temp.getWriter() + "#" + temp.getBody() + "#" + temp.getTime().toString().substring(0, 10);
                            // The separator goes only between entries, so an empty list sends
                            // "목록#0#".
                            if (i < postList.size() - 1) messageToSend += "#";
                        }
                        nout.println(messageToSend);
                        System.out.println("[BBS-SERVER] RESPONSE SEND");
                        break;
                }
                // Each connection carries exactly one request and at most one response line.
                socket.close();
            }
        } catch (Exception e) {
            // The catch is outside the loop, so any exception stops the whole server.
            System.out.println("[BBS-SERVER] Exception : " + e);
        }

    }
}
