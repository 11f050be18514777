package util;

/** app.json.JsonMapper under the name some request classes import. */
public class JsonMapper extends app.json.JsonMapper {
}
