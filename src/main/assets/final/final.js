// What both bracket pages (zjs.html, zjs1.html) share.
function text(id, value) {
    document.getElementById(id).textContent = value == null ? "" : value;
}
function showMatch() {
    document.getElementById("match").style.display = "";
    document.getElementById("none").style.display = "none";
}
function matchNoStartHideInfo() {
    document.getElementById("match").style.display = "none";
    document.getElementById("none").style.display = "";
}
