package classes;

/**
 * Plain holder for one FAQ entry: its id, question, response and type (the category the FAQ screen
 * filters on). It applies no checks to the values.
 */
public class Element_FAQs {

    private int id;
    private String question, response, type;

    public Element_FAQs() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
