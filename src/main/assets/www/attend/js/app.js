// Plain attendance pages: the native bridge (CheckDetailWebview / NewCheckWorkActivity handleAction) and the server.
// The app's root host (BasicHttpRequest.getRootHost), handed over by BraviviaWebView's "bravivia" interface;
// the session cookie is the app's (CookieManager).
var HOST = window.bravivia ? bravivia.getRootHost() : "http://127.0.0.1:8080";
function q(name) {
    var m = location.search.match(new RegExp("[?&]" + name + "=([^&]*)"));
    return m ? decodeURIComponent(m[1]) : "";
}
function call(action, param) {
    location.href = "native://action.call/?action=" + action + "&param=" + encodeURIComponent(JSON.stringify(param || {}));
}
function post(path, data, done) {
    var x = new XMLHttpRequest(), s = [];
    x.open("POST", HOST + path);
    x.withCredentials = true;
    x.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    x.onload = function () {
        var r = JSON.parse(x.responseText);
        if (r.ret == 0) done(r.data); else { call("closeLoading"); call("showAlert", {message: r.msg}); }
    };
    for (var k in data) s.push(k + "=" + encodeURIComponent(data[k] == null ? "" : data[k]));
    x.send(s.join("&"));
}
function day(ms) {
    var d = new Date(+ms);
    return d.getFullYear() + "-" + ("0" + (d.getMonth() + 1)).slice(-2) + "-" + ("0" + d.getDate()).slice(-2) + " " + d.toTimeString().substr(0, 5);
}
function $(id) { return document.getElementById(id); }
function rows(el, list, line, click) {
    el.innerHTML = "";
    list.forEach(function (o) {
        var li = document.createElement("li");
        li.textContent = line(o);
        if (click) li.onclick = function () { click(o); };
        el.appendChild(li);
    });
}
