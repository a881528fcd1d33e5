/*
 * Walks a student through the backend's three-question test: the list of current tests, the
 * explainer with its time, marks and count, the timed questions screen, the result, and the review
 * of a submitted test. startTest and answer are shared steps, and answer leaves one question
 * right, one wrong and one unanswered, which every score check relies on. Other tests pass
 * QuestionsActivity and ViewCurrentTestResult their intents directly, serve broken data from a
 * local HTTP server, or call the scoring methods on bare instances.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import nexus.gs.harshvardhansingh.nexusgs.fragment.QuestionsActivity;
import nexus.gs.harshvardhansingh.nexusgs.fragment.TakeTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Taking a timed test, its score, and the review of a submitted test. */
public class ExamTest extends AppTestBase {
    /**
     * The backend test's questions, in the order the screens show them.
     */
    static final String RIVER = "Which river is the longest in India?", ANTHEM = "Who wrote the national anthem of India?",
            ARTICLE = "Which article of the Constitution abolishes untouchability?";

    QuestionsActivity startTest(TakeTest take) {
        click(take, R.id.continuee);
        ExplainerActivity explainer = next(ExplainerActivity.class);
        // The time is awaited rather than read at once, because the explainer may still be loading
        // it. Marks and count are checked only after it arrives.
        waitUntil(() -> text(explainer, R.id.time).equals("30"));
        assertEquals("6", text(explainer, R.id.marks));
        assertEquals("3", text(explainer, R.id.questions));
        click(explainer, R.id.start);
        return next(QuestionsActivity.class);
    }

    static boolean checked(android.app.Activity screen, int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    /** The river right (B), the anthem wrong (A), the article left unanswered. */
    void answer(QuestionsActivity questions) {
        assertEquals(RIVER, text(questions, R.id.question));
        assertEquals("1", text(questions, R.id.qno));
        // Per the method's comment, choice1 and choice2 stand for A and B.
        click(questions, R.id.choice2);
        click(questions, R.id.next);
        assertEquals(ANTHEM, text(questions, R.id.question));
        assertEquals("2", text(questions, R.id.qno));
        click(questions, R.id.choice1);
        click(questions, R.id.next);
        assertEquals(ARTICLE, text(questions, R.id.question));
        assertEquals("3", text(questions, R.id.qno));
        // With nothing chosen, choice5 stays checked, and the screen records that as no answer.
        // Going back shows the earlier pick still checked.
        assertTrue(checked(questions, R.id.choice5));
        click(questions, R.id.back);
        assertEquals(ANTHEM, text(questions, R.id.question));
        assertEquals("2", text(questions, R.id.qno));
        assertTrue(checked(questions, R.id.choice1));
    }

    @Test
    public void studentTakesTheTestAndSeesTheScore() {
        signedUpAsStudent();
        click(open(ProfileActivity.class), R.id.button4);
        TakeTest take = next(TakeTest.class);
        RecyclerView currentTests = take.findViewById(R.id.recyclerView);
        waitUntil(() -> currentTests.getAdapter().getItemCount() == 2);
        // The list's view is made again: it lists each test once.
        Fragment list = take.getSupportFragmentManager().findFragmentById(R.id.container);
        take.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        take.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        RecyclerView again = take.findViewById(R.id.recyclerView);
        // Right after the view is made again the list is empty, and it then refills to two. This
        // shows the reload replaces the earlier rows instead of appending to them.
        assertEquals(0, again.getAdapter().getItemCount());
        waitUntil(() -> again.getAdapter().getItemCount() == 2);
        QuestionsActivity questions = startTest(take);
        answer(questions);
        click(questions, R.id.Submit);
        // One right answer counts 1, one wrong answer takes off 0.333333 and the unanswered one
        // counts nothing, so the score is 1 - 0.333333 = 0.666667.
        assertEquals("0.666667", text(next(ResultActivity.class), R.id.Score));
    }

    @Test
    public void submittedTestShowsItsResultAndTheAnswersGiven() {
        signedUpAsStudent();
        QuestionsActivity questions = startTest(open(TakeTest.class));
        answer(questions);
        click(questions, R.id.Submit);
        next(ResultActivity.class);
        click(open(TakeTest.class), R.id.continuee);
        // A second attempt at the same test is refused, and confirming opens its stored result.
        press(awaitDialog("You have already submitted this test!"));
        ViewCurrentTestResult result = next(ViewCurrentTestResult.class);
        assertEquals("0.666667", text(result, R.id.score));
        assertEquals("1", text(result, R.id.correct));
        assertEquals("1", text(result, R.id.wrong));
        assertEquals("2", text(result, R.id.totals));
        click(result, R.id.button8);
        QuestionsResult review = next(QuestionsResult.class);
        HashMap<?, ?> streak = (HashMap<?, ?>) review.getIntent().getSerializableExtra("streak");
        // The streak maps each question to the 0-based choice given, so B is "1", and "4" marks
        // the unanswered article question.
        assertEquals("1", streak.get(RIVER));
        assertEquals("4", streak.get(ARTICLE));
        waitUntil(() -> text(review, R.id.question).equals(RIVER));
        assertEquals("1", text(review, R.id.qno));
        assertTrue(checked(review, R.id.choice2));
        // textView38 shows the answer given: B for the river, A for the anthem, or "No Answer".
        assertEquals("B", text(review, R.id.textView38));
        click(review, R.id.next);
        assertEquals(ANTHEM, text(review, R.id.question));
        assertEquals("2", text(review, R.id.qno));
        assertTrue(checked(review, R.id.choice4));
        assertEquals("A", text(review, R.id.textView38));
        click(review, R.id.next);
        assertEquals("No Answer", text(review, R.id.textView38));
        click(review, R.id.back);
        assertEquals("2", text(review, R.id.qno));
    }

    @Test
    public void questionsThatAreNotJsonAreNotTaken() throws Exception {
        signedUpAsStudent();
        TakeTest take = open(TakeTest.class);
        networkDown();
        // The server is bound to the proxy port the app's requests already go through, so after
        // networkDown every request reaches this server.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        broken.createContext("/", ex -> {
            // Questions come back as an HTML warning rather than JSON, and every other request
            // gets "Test not submitted".
            byte[] body = (ex.getRequestURI().getPath().endsWith("readQuestions.php") ? "<b>Warning</b>: database unreachable"
                    : "Test not submitted").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        broken.start();
        click(take, R.id.continuee);
        long end = System.currentTimeMillis() + 1000;
        // Gives the app a full second to act on the replies, by which time it must not have
        // started any screen.
        waitUntil(() -> System.currentTimeMillis() > end);
        broken.stop(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void questionsScreenStopsItsTimerWithItAndClosesOnBrokenData() {
        ActivityController<QuestionsActivity> test = Robolectric.buildActivity(QuestionsActivity.class, new Intent(app, QuestionsActivity.class)
                .putExtra("time", "1").putExtra("data", "[{\"question\":\"Q1\",\"choice1\":\"a\",\"choice2\":\"b\",\"choice3\":\"c\","
                        + "\"choice4\":\"d\",\"correctanswer\":\"A\",\"marks\":\"1\",\"questionnumber\":\"1\"}]")).setup();
        // The screen is torn down before its one-minute timer runs out. Two more minutes of looper
        // time must not reach "done!", so the timer stops with the activity.
        test.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNotEquals("done!", text(test.get(), R.id.textView18));
        Intent broken = new Intent(app, QuestionsActivity.class).putExtra("time", "1").putExtra("data", "[{\"question\":\"Q1\"}]");
        // A question without choices, answer or marks makes the screen finish at once.
        assertTrue(open(QuestionsActivity.class, broken).isFinishing());
    }

    @Test
    public void resultReadsEveryAnswerGivenEvenWithCommasAndNone() {
        // The streak arrives as a map's text form, "{key=value, ...}". Keys that contain ", " must
        // survive the split, and "{}" must give an empty map.
        HashMap<?, ?> streak = streakOf("{Which of these, if any, is a river?=1, Who wrote it?=4}");
        assertEquals("1", streak.get("Which of these, if any, is a river?"));
        assertEquals("4", streak.get("Who wrote it?"));
        assertTrue(streakOf("{}").isEmpty());
    }

    HashMap<?, ?> streakOf(String marksstreak) {
        ViewCurrentTestResult result = open(ViewCurrentTestResult.class, new Intent(app, ViewCurrentTestResult.class).putExtra("json",
                "[{\"score\":\"1.0\",\"correct\":\"1\",\"wrong\":\"0\",\"answered\":\"1\",\"marksstreak\":\"" + marksstreak + "\"}]"));
        click(result, R.id.button8);
        // The review button passes the parsed map as the "streak" extra, which is read here from
        // the intent it starts.
        return (HashMap<?, ?>) shadowOf(app).getNextStartedActivity().getSerializableExtra("streak");
    }

    @Test
    public void batchWithoutATestIsTold() {
        // Only credentials are stored, for the Mains batch, for which the backend has no test.
        new DatabaseHelper(app).insertCredentials("Mains", "05/01/2024", PHONE, "Asha Verma");
        TakeTest take = open(TakeTest.class);
        click(take, R.id.continuee);
        press(awaitDialog("No Tests of your batch found!"));
        assertTrue(take.isFinishing());
    }

    @Test
    public void testCannotBeLeftAndIsSubmittedWhenTimeRunsOut() {
        signedUpAsStudent();
        QuestionsActivity questions = startTest(open(TakeTest.class));
        // Pressing back during the test only shows a dialog, and the screen stays open.
        questions.onBackPressed();
        awaitDialog("You cannot quit the test");
        assertFalse(questions.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Ten minutes into the explainer's 30 minutes, the countdown reads 00:19:59.
        assertEquals("00:19:59", text(questions, R.id.textView18));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        // Twenty more minutes use up the time. The test is then submitted with nothing answered,
        // scoring 0.0, and the questions screen closes.
        assertEquals("0.0", text(next(ResultActivity.class), R.id.Score));
        assertTrue(questions.isFinishing());
    }

    @Test
    public void submissionRetriesAfterANetworkError() {
        signedUpAsStudent();
        QuestionsActivity questions = startTest(open(TakeTest.class));
        networkDown();
        click(questions, R.id.Submit);
        android.support.v7.app.AlertDialog retry = awaitDialog("There was a network error while submitting your test");
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // A fresh backend is kept in server so the base class stops it after the test. Pressing
        // the dialog's button then submits again and reaches the result.
        server = BackendServer.start();
        press(retry);
        next(ResultActivity.class);
    }

    @Test
    public void scoreCountsRightWrongAndUnanswered() {
        HashMap<String, Integer> correct = new HashMap<>(), given = new HashMap<>();
        String[] keys = {"q1", "q2", "q3", "q4"};
        // q1 and q4 are right, q2 is wrong and q3 has 4, which counts as unanswered. That gives 2
        // correct, 1 wrong and 3 answered, for a score of 2 - 0.333333.
        int[] right = {0, 1, 2, 3}, chosen = {0, 3, 4, 3};
        for (int i = 0; i < keys.length; i++) {
            correct.put(keys[i], right[i]);
            given.put(keys[i], chosen[i]);
        }
        assertEquals(2 - 0.333333, new ResultActivity().computeScore(given, correct), 1e-9);
        QuestionsActivity questions = new QuestionsActivity();
        // The scoring methods of both screens must agree on the same answers.
        assertEquals(2 - 0.333333, questions.score(given, correct), 1e-9);
        assertEquals(2, questions.countCorrect(given, correct));
        assertEquals(1, questions.countWrong(given, correct));
        assertEquals(3, questions.countAnswered(given, correct));
    }
}
