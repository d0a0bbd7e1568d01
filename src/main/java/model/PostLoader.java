package model;

import java.util.ArrayList;
import java.util.List;

public class PostLoader {
    // 게시글 목록을 뽑아내는 친구이다.
    public List<Post> load() {
        // 메소드를 호출하면, 접근할 수 있는 게시글 객체들의 리스트를 반환하기만 하자.
        return new ArrayList<Post>();
    }
}
