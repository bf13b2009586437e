package cn.zenlelin.games.tenw.http;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Example: a GET with two params and a postAsync of a Bundle to -Durl, each response printed.
 * Run: mvn -q test -Dtest=HttpExample -Durl=http://localhost:8000/
 */
@RunWith(RobolectricTestRunner.class)
public class HttpExample {

    @Test
    public void run() throws InterruptedException {
        String url = System.getProperty("url", "http://localhost:8000/");
        MEHttpClient client = new MEHttpClient();
        Bundle params = new Bundle();
        params.putString("game", "tenw");
        params.putString("level", "3");

        MEResponse resp = client.get(url, params);
        System.out.println("GET " + resp.code + " " + resp.bodyString());

        BlockingQueue<MEResponse> got = new ArrayBlockingQueue<MEResponse>(1);
        client.postAsync(url, params, got::add);
        resp = got.poll(MEHttpClient.HTTP_TIME_OUT + 5, TimeUnit.SECONDS);
        System.out.println("POST " + resp.code + " " + resp.bodyString());
    }
}
